/*
 * Builds three lookup tables, each keyed by equipment quality, from a YAML document: a weighted
 * talent pool with a weight total for each quality, quality set entries, and set entries for each
 * talent type. Each table comes from its own @Run method. That method reads one top-level section
 * of yaml and walks one child section per quality, skipping DEFAULT and any quality the section
 * lacks. The methods share only yaml and write separate fields. Leaf values stay raw strings.
 */
package io.dalronia.tintensifyplus.config.mapper;

import io.dalronia.aoitoriproject.config.ConfigProperties;
import io.dalronia.aoitoriproject.config.NonConfigProperty;
import io.dalronia.aoitoriproject.config.Run;

import java.util.LinkedHashMap;

import lombok.Data;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

@Data
@ConfigProperties
public class TalentMapper {
    public String index;
    public YamlConfiguration yaml;
    @NonConfigProperty
    public LinkedHashMap<EquipmentMapper.Quality,Double> totalWeightForPool;

    //天赋池
    @NonConfigProperty
    public LinkedHashMap<EquipmentMapper.Quality,LinkedHashMap<String,WeightWrapper>> talentPool;
    //品质套装
    @NonConfigProperty
    public LinkedHashMap<EquipmentMapper.Quality,LinkedHashMap<Integer,LinkedHashMap<String,String>>> qualitySuit;
    //词条类型套装
    @NonConfigProperty
    public LinkedHashMap<EquipmentMapper.Quality,LinkedHashMap<String,LinkedHashMap<Integer,LinkedHashMap<String,String>>>> talentSuit;

    /**
     * Rebuilds talentPool and totalWeightForPool from scratch, replacing earlier contents. Each
     * quality maps talent names to a WeightWrapper holding the weight and the string values under
     * that entry.
     */
    @Run
    public void run(){
        talentPool = new LinkedHashMap<>();
        totalWeightForPool = new LinkedHashMap<>();
        ConfigurationSection configurationSection = yaml.getConfigurationSection("天赋池");

        for (EquipmentMapper.Quality value : EquipmentMapper.Quality.values()) {
            // Seeding every quality with 0, DEFAULT included, means totalWeightForPool.get returns
            // a number for every quality, even one with no pool section. It also gives the sum
            // below a starting value.
            totalWeightForPool.put(value,0D);
        }
        for (EquipmentMapper.Quality value : EquipmentMapper.Quality.values()) {
            if(value == EquipmentMapper.Quality.DEFAULT){
                continue;
            }
            ConfigurationSection configurationSection1 = configurationSection.getConfigurationSection(value.mappingName);
            // A quality absent from the YAML gets no talentPool entry, so looking it up returns
            // null while its total stays 0.
            if(configurationSection1 == null) continue;

            LinkedHashMap<String, WeightWrapper> map = new LinkedHashMap<>();
            // keys are written as "name<->weight"
            for (String key : configurationSection1.getKeys(false)) {
                LinkedHashMap<String, String> map1 = new LinkedHashMap<>();
                ConfigurationSection section1 = configurationSection1.getConfigurationSection(key);
                for (String s : section1.getKeys(false)) {
                    map1.put(s,section1.getString(s));
                }
                WeightWrapper weightWrapper = new WeightWrapper();
                weightWrapper.setMap(map1);
                // Only the text after the first separator and before any second one is parsed. For
                // key "a<->2.5" the weight is 2.5 and the name stored below is "a". A key without
                // the separator throws ArrayIndexOutOfBoundsException.
                weightWrapper.setWeight(Double.parseDouble(key.split("<->")[1]));
                // Adds to the running total for the quality, so entries weighted 2.5 and 1.5 leave
                // a total of 4.0.
                totalWeightForPool.put(value,totalWeightForPool.get(value)+weightWrapper.getWeight());
                // If two keys share a name, the later WeightWrapper replaces the earlier one in
                // the map, while both weights remain in the total.
                map.put(key.split("<->")[0],weightWrapper);
            }

            talentPool.put(value,map);
        }
    }

    @Run
    public void runQualitySuit(){
        // Builds qualitySuit, in which each quality maps integer keys to the string values listed
        // under them.
        qualitySuit = new LinkedHashMap<>();
        ConfigurationSection configurationSection = yaml.getConfigurationSection("品质套装");
        for (EquipmentMapper.Quality value : EquipmentMapper.Quality.values()) {
            if(value == EquipmentMapper.Quality.DEFAULT){
                continue;
            }
            ConfigurationSection configurationSection1 = configurationSection.getConfigurationSection(value.mappingName);
            if(configurationSection1 == null) continue;
            LinkedHashMap<Integer, LinkedHashMap<String, String>> map = new LinkedHashMap<>();
            for (String key : configurationSection1.getKeys(false)) {
                LinkedHashMap<String, String> map1 = new LinkedHashMap<>();
                ConfigurationSection section1 = configurationSection1.getConfigurationSection(key);
                for (String s : section1.getKeys(false)) {
                    map1.put(s,section1.getString(s));
                }
                // Each key must be integer text such as "2". Otherwise Integer.parseInt throws
                // NumberFormatException and the build stops.
                map.put(Integer.parseInt(key),map1);
            }
            qualitySuit.put(value,map);
        }
    }

    @Run
    public void runTalentSuit(){
        // Builds talentSuit one level deeper than qualitySuit: quality, then each type key as
        // written, then integer keys, then string values.
        talentSuit = new LinkedHashMap<>();
        ConfigurationSection configurationSection = yaml.getConfigurationSection("词条类型套装");

        for (EquipmentMapper.Quality value : EquipmentMapper.Quality.values()) {
            if(value == EquipmentMapper.Quality.DEFAULT){
                continue;
            }
            ConfigurationSection configurationSection1 = configurationSection.getConfigurationSection(value.mappingName);
            if(configurationSection1 == null) continue;
            LinkedHashMap<String, LinkedHashMap<Integer, LinkedHashMap<String, String>>> map = new LinkedHashMap<>();
            for (String key : configurationSection1.getKeys(false)) {
                LinkedHashMap<Integer, LinkedHashMap<String, String>> map1 = new LinkedHashMap<>();
                ConfigurationSection section1 = configurationSection1.getConfigurationSection(key);

                for (String s : section1.getKeys(false)) {
                    LinkedHashMap<String, String> map2 = new LinkedHashMap<>();
                    ConfigurationSection section2 = section1.getConfigurationSection(s);
                    for (String s1 : section2.getKeys(false)) {
                        map2.put(s1,section2.getString(s1));
                    }
                    // The same integer rule applies here, so a key like "4" becomes 4 and
                    // non-numeric text throws NumberFormatException.
                    map1.put(Integer.parseInt(s),map2);
                }
                map.put(key,map1);
            }
            talentSuit.put(value,map);
        }
    }

    @Data
    public static class WeightWrapper {
        public double weight;
        public LinkedHashMap<String,String> map;
    }
}
