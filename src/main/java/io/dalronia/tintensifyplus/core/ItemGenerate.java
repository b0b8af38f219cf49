/*
 * Builds Bukkit ItemStacks for five item kinds from configuration, and keeps the name-to-item
 * indexes that drive that building. load() reads qualityParameters and the equipment, gem and
 * scroll mappers from ConfigHandler. It expands each internal-name template per quality or per
 * level into an ItemWrapper, then mergeIndexes() combines the five per-kind maps into allIndex.
 * generateItemStackByIndex and the per-kind generate methods look a name up and fetch the mapper
 * by the wrapper's config index. They build the lore and display name from ConfigHandler
 * templates, filling quality and level placeholders and evaluating script values with
 * ScriptExecutor, then hide tooltips and pass the stack to the matching data class to write.
 * Lookups only see what the last load() stored, so load must run after the configuration it reads
 * has been filled.
 */
package io.dalronia.tintensifyplus.core;

import io.dalronia.tintensifyplus.config.ConfigHandler;
import io.dalronia.tintensifyplus.config.mapper.EntryLibraryMapper;
import io.dalronia.tintensifyplus.config.mapper.EquipmentMapper;
import io.dalronia.tintensifyplus.config.mapper.EquipmentMapper.Drawing;
import io.dalronia.tintensifyplus.config.mapper.GemMapper;
import io.dalronia.tintensifyplus.config.mapper.ScrollMapper;
import io.dalronia.tintensifyplus.core.itemdata.DrawingData;
import io.dalronia.tintensifyplus.core.itemdata.EquipmentData;
import io.dalronia.tintensifyplus.core.itemdata.EvolutionData;
import io.dalronia.tintensifyplus.core.itemdata.GemData;
import io.dalronia.tintensifyplus.core.itemdata.ScrollData;
import io.dalronia.tintensifyplus.utils.ScriptExecutor;
import io.dalronia.tintensifyplus.utils.ValueFormat;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lombok.Data;
import org.bukkit.Material;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.jetbrains.annotations.Nullable;

import static io.dalronia.tintensifyplus.config.ConfigHandler.*;

public class ItemGenerate {
    
    /**
     * Kind of item a wrapper describes; generateItemStackByIndex switches on it to choose the
     * builder.
     */
    public enum ItemType {
        EQUIPMENT,
        GEM,
        SCROLL,
        EVOLUTION,
        DRAWING,
    }
    
    @Data
    public static class ItemWrapper {
        ItemType type;
        String configIndex;
        int level;
        EquipmentMapper.Quality quality;
        DrawingData.DrawingType drawingType;
        
        /**
         * Used for drawings: the config index is the equipment mapper key, and drawingType tells
         * generateDrawing whether to read the equipment's drawing or its evolution stone's
         * drawing.
         */
        public ItemWrapper(ItemType itemType,EquipmentMapper.Quality quality,String configIndex,DrawingData.DrawingType drawingType) {
            this.type = itemType;
            this.quality = quality;
            this.configIndex = configIndex;
            this.drawingType = drawingType;
        }
    
        /**
         * Used for gems and scrolls, which vary by level rather than quality; quality stays null.
         */
        public ItemWrapper(ItemType itemType, String configIndex,int level) {
            this.type = itemType;
            this.configIndex = configIndex;
            this.level = level;
        }
    
        /**
         * Used for equipment and evolution stones, which vary by quality; level stays 0.
         */
        public ItemWrapper(ItemType itemType,String configIndex,EquipmentMapper.Quality quality) {
            this.type = itemType;
            this.quality = quality;
            this.configIndex = configIndex;
        }
        
    }
    
    /**
     * Merged lookup over every kind, replaced wholesale by mergeIndexes rather than edited in
     * place.
     */
    public static ConcurrentHashMap<String,ItemWrapper> allIndex = new ConcurrentHashMap<>();
    
    /**
     * Fallback key in the per-quality and per-level config maps (acquisition methods,
     * descriptions, weights, entry libraries, attributes) when no exact key matches.
     */
    public static final String DEFAULT = "缺省";
    
    /**
     * 通过物品内部名称获取物品数据
     */
    public static ItemWrapper getItemWrapper(String itemIndex){
        return allIndex.get(itemIndex);
    }
    
    /**
     * 通过物品内部名称获取物品最原始配置
     */
    public static EquipmentMapper getEquipmentMapper(String itemIndex) {
        // Drawing and evolution wrappers also carry an equipment mapper key as their config index,
        // so this resolves them to their parent equipment too; an unknown name gives null.
        ItemGenerate.ItemWrapper itemWrapper = ItemGenerate.allIndex.get(itemIndex);
        if (itemWrapper == null){
            return null;
        }
        return ConfigHandler.equipmentMappers.get(itemWrapper.getConfigIndex());
    }
    
    /**
     * 获取物品内部名称对应的物品ItemStack
     */
    public static ItemStack generateItemStackByIndex(String itemIndex){
        ItemWrapper itemWrapper = allIndex.get(itemIndex);
        if (itemWrapper == null) {
            return null;
        }
        // Equipment also gets the name because its quality is recovered from the name, not from
        // the wrapper.
        switch (itemWrapper.type) {
            case GEM:
                return generateGem(itemWrapper);
            case EQUIPMENT:
                return generateEquipment(itemIndex, itemWrapper);
            case EVOLUTION:
                return generateEvolution(itemWrapper);
            case SCROLL:
                return generateScroll(itemWrapper);
            case DRAWING:
                return generateDrawing(itemWrapper);
        }
        return null;
    }
    
    public static void mergeIndexes() {
        // A new map is filled and only then assigned, so readers keep a complete view during a
        // reload.
        ConcurrentHashMap<String, ItemWrapper> index = new ConcurrentHashMap<>();
        // The order sets precedence: a name present in several kinds keeps the value put last, so
        // evolution entries override drawing, scroll, gem and equipment ones.
        index.putAll(equipmentIndex);
        index.putAll(gemIndex);
        index.putAll(scrollIndex);
        index.putAll(drawingIndex);
        index.putAll(evolutionIndex);
        allIndex = index;
    }
    
    /**
     * Per-kind indexes filled by load; each generate method that takes a name consults only its
     * own map.
     */
    public static ConcurrentHashMap<String,ItemWrapper> equipmentIndex = new ConcurrentHashMap<>();
    public static ConcurrentHashMap<String,ItemWrapper> gemIndex = new ConcurrentHashMap<>();
    public static ConcurrentHashMap<String,ItemWrapper> scrollIndex = new ConcurrentHashMap<>();
    public static ConcurrentHashMap<String,ItemWrapper> drawingIndex = new ConcurrentHashMap<>();
    public static ConcurrentHashMap<String,ItemWrapper> evolutionIndex = new ConcurrentHashMap<>();
    /**
     * Quality serial number to quality, built by load from qualityParameters so
     * replaceQualityVariable can find the quality one serial above or below.
     */
    public static ConcurrentHashMap<Integer, EquipmentMapper.Quality> serialNumQualityMapping = new ConcurrentHashMap<>();
    
    /**
     * Throws a RuntimeException naming the key when the attribute has no display name, so
     * equipment generation stops on an unmapped attribute instead of printing a blank.
     */
    public static String getAttributeMappingName(String name){
        String mappingName = attributeNameMapping.get(name);
        if (mappingName == null) {
            throw new RuntimeException("Attribute mapping name not found: " + name);
        }
        return mappingName;
    }
    
    /**
     * Keys in levelColor are either one level or an inclusive "low-high" range, and the first key
     * in insertion order that matches wins. Example: keys "1-5" and "6-10" with level 7 give the
     * second key's colour. A non-numeric key part throws NumberFormatException.
     */
    public static String getLevelColorPrefix(int level) {
        LinkedHashMap<String, String> levelColor = ConfigHandler.levelColor;
        for (String s : levelColor.keySet()) {
            String[] split = s.split("-");
            if (split.length == 1) {
                if (Integer.parseInt(split[0]) == level) {
                    return levelColor.get(s);
                }
            }else {
                if (Integer.parseInt(split[0]) <= level && Integer.parseInt(split[1]) >= level) {
                    return levelColor.get(s);
                }
            }
        }
        // No key matched: the miss is printed and white "&f" is returned.
        System.out.println("等级 " + level + " 无映射颜色");
        return "&f";
    }
    
    /**
     * Fills the quality placeholders of text: its quality name, its mapping name, its serial
     * number, and the mapping names of the qualities one serial above and below. Any exception,
     * such as a quality without parameters or a neighbour serial missing from
     * serialNumQualityMapping, is printed and gives null; null text also gives null.
     */
    public static String replaceQualityVariable(EquipmentMapper.Quality quality,String text){
        try{
            ConfigHandler.QualityParameter qualityParameter = ConfigHandler.qualityParameters.get(quality);
            if(text == null) {
                return null;
            }
            switch(quality){
                case RARE:
                case PERFECT:
                case EPIC:
                    // Middle qualities look up both neighbours; example: serial 2 reads serials 3
                    // and 1 for the upper and lower names.
                    return text.replace("%品质名称%",qualityParameter.getQualityName())
                        .replace("%品质_去颜色符号%",quality.mappingName)
                        .replace("%品质序号%",String.valueOf(qualityParameter.getSerialNum()))
                            .replace("%品质+1_去颜色符号%", serialNumQualityMapping.get(qualityParameter.getSerialNum() + 1).mappingName)
                            .replace("%品质-1_去颜色符号%", serialNumQualityMapping.get(qualityParameter.getSerialNum() - 1).mappingName);
                // COMMON has no lower neighbour, so that placeholder becomes a fixed text instead
                // of a lookup.
                case COMMON:
                    return text.replace("%品质名称%",qualityParameter.getQualityName())
                        .replace("%品质_去颜色符号%",quality.mappingName)
                        .replace("%品质序号%",String.valueOf(qualityParameter.getSerialNum()))
                            .replace("%品质+1_去颜色符号%", serialNumQualityMapping.get(qualityParameter.getSerialNum() + 1).mappingName)
                            .replace("%品质-1_去颜色符号%", "不存在");
                // LEGENDARY is the mirror case: the upper-neighbour placeholder gets the same
                // fixed text.
                case LEGENDARY:
                    return text.replace("%品质名称%",qualityParameter.getQualityName())
                        .replace("%品质_去颜色符号%",quality.mappingName)
                        .replace("%品质序号%",String.valueOf(qualityParameter.getSerialNum()))
                            .replace("%品质-1_去颜色符号%", serialNumQualityMapping.get(qualityParameter.getSerialNum() - 1).mappingName)
                            .replace("%品质+1_去颜色符号%", "不存在");
            }
            // Any quality without a case, DEFAULT included, yields null.
            return null;
        }catch (Exception e){
            System.out.println("问题出自：" + "quality: " + quality + "  text: " + text);
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Returns the first quality in declaration order whose mapping name occurs anywhere in the
     * string, so if one mapping name contains another, declaration order decides; null when none
     * occurs.
     */
    public static EquipmentMapper.Quality getQualityByMatchString(String matchString){
        for(EquipmentMapper.Quality quality : EquipmentMapper.Quality.values()){
            if(matchString.contains(quality.mappingName)){
                return quality;
            }
        }
        return null;
    }
    
    /**
     * Rebuilds the quality serial map and every item index, then fills the indexes and
     * merges them all into allIndex. The serial map must be filled first because
     * replaceQualityVariable reads it while internal names are expanded.
     */
    public static void load(){
        try {
            //装备名称品质映射
            equipmentIndex = new ConcurrentHashMap<>();
            gemIndex = new ConcurrentHashMap<>();
            scrollIndex = new ConcurrentHashMap<>();
            drawingIndex = new ConcurrentHashMap<>();
            evolutionIndex = new ConcurrentHashMap<>();
            serialNumQualityMapping = new ConcurrentHashMap<>();
            // Keyed by serial number, so two qualities sharing a serial leave only the one
            // iterated last.
            for (Map.Entry<EquipmentMapper.Quality, ConfigHandler.QualityParameter> entry : qualityParameters.entrySet()) {
                ConfigHandler.QualityParameter qualityParameter = entry.getValue();
                serialNumQualityMapping.put(qualityParameter.getSerialNum(),entry.getKey());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each equipment mapper is expanded once per quality except DEFAULT; the quality
        // placeholders in each internal name keep the keys apart, and a name without them is
        // overwritten by every later quality.
        for (Map.Entry<String, EquipmentMapper> entry : equipmentMappers.entrySet()) {
            for(EquipmentMapper.Quality quality : EquipmentMapper.Quality.values()){
                if(quality == EquipmentMapper.Quality.DEFAULT){
                    continue;
                }
                // Failures are caught per quality and logged with the config key, so one bad
                // quality skips only its own remaining entries; a null expanded name makes
                // ConcurrentHashMap.put throw and lands here too.
                try{
                    EquipmentMapper entryValue = entry.getValue();
                    String internalName = entryValue.getItem().getInternalName();
                    equipmentIndex.put(replaceQualityVariable(quality,internalName),new ItemWrapper(ItemType.EQUIPMENT,entry.getKey(),quality));
                
                    // drawing
                    if(entryValue.getDrawing() != null){
                        // Equipment drawings are keyed under the equipment's config key;
                        // drawingType decides at build time which drawing is read.
                        drawingIndex.put(replaceQualityVariable(quality,entryValue.getDrawing().getInternalName()),new ItemWrapper(ItemType.DRAWING,quality,entry.getKey(),DrawingData.DrawingType.EQUIPMENT));
                    }
                
                    // evolution
                    EquipmentMapper.Item.EvolutionStone evolutionStone = entryValue.getItem().getEvolutionStone();
        
                    if(evolutionStone != null){
                        //evolution drawing
                        if(evolutionStone.getDrawing() != null){
                            // Evolution-stone drawings share drawingIndex with equipment drawings
                            // and are told apart only by drawingType.
                            drawingIndex.put(
                                replaceQualityVariable(quality,evolutionStone.getDrawing().getInternalName()),new ItemWrapper(ItemType.DRAWING, quality, entry.getKey(), DrawingData.DrawingType.EVOLUTION_STONE));
                        }
                        evolutionIndex.put(replaceQualityVariable(quality,evolutionStone.getInternalName()),new ItemWrapper(ItemType.EVOLUTION, entry.getKey(), quality));
                    }
                }catch (Exception e){
                    System.out.println("问题出自：" + entry.getKey());
                    e.printStackTrace();
                }
            }
        }

        //宝石数据
        for (Map.Entry<String, GemMapper> entry : gemMappers.entrySet()) {
            try{
                GemMapper gemMapper = entry.getValue();
                // levelRange is "start<->end", inclusive; example "1<->3" registers levels 1, 2
                // and 3, each under the internal name with the level placeholder replaced by that
                // number. A missing or non-numeric bound throws and the outer catch skips the
                // whole gem.
                String[] split = gemMapper.getLevelRange().split("<->");
                int startLevel = Integer.parseInt(split[0]);
                int endLevel = Integer.parseInt(split[1]);
                for(int i = startLevel; i <= endLevel; i++) {
                    try{
                        String internalName = entry.getValue().getInternalName().replace("%等级%", String.valueOf(i));
                        // A name without the level placeholder maps every level to one key, and
                        // only the end level survives.
                        gemIndex.put(internalName,new ItemWrapper(ItemType.GEM,entry.getKey(),i));
                    } catch (Exception e) {
                        System.out.println("问题出自：" + entry.getKey());
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //卷轴数据
        for (Map.Entry<String, ScrollMapper> entry : scrollMappers.entrySet()) {
            try{
                ScrollMapper scrollMapper = entry.getValue();
                // Scrolls expand exactly like gems: one index entry per level of the inclusive
                // "start<->end" range.
                String[] split = scrollMapper.getLevelRange().split("<->");
                int startLevel = Integer.parseInt(split[0]);
                int endLevel = Integer.parseInt(split[1]);
                for(int i = startLevel; i <= endLevel; i++) {
                    try{
                        String internalName = entry.getValue().getInternalName().replace("%等级%", String.valueOf(i));
                        scrollIndex.put(internalName,new ItemWrapper(ItemType.SCROLL,entry.getKey(),i));
                    } catch (Exception e) {
                        System.out.println("问题出自：" + entry.getKey());
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Publishes the merged index only after all per-kind maps are complete.
        mergeIndexes();
    }

    /**
     * Gems and scrolls take their quality label from their level through this config map; an
     * unmapped level gives null.
     */
    public static EquipmentMapper.Quality getQualityByLevel(int level){
        return gemLevelQualityMappingLoad.get(level);
    }
    
    /**
     * Levels 0 to 9 become a single Chinese numeral; any other value, negative or above 9, falls
     * back to its decimal digits, so 12 gives "12".
     */
    public static String getChineseNumber(int level){
        switch (level) {
            case 0:
                return "〇";
            case 1:
                return "一";
            case 2:
                return "二";
            case 3:
                return "三";
            case 4:
                return "四";
            case 5:
                return "五";
            case 6:
                return "六";
            case 7:
                return "七";
            case 8:
                return "八";
            case 9:
                return "九";
            default:
                return String.valueOf(level);
        }
    }
     
    /**
     * Fills level placeholders: the plain level, the Chinese numeral, level minus 5 and level
     * minus 1. Example: level 7 gives "7", the numeral for seven, "2" and "6"; level 3 gives "-2"
     * for the minus-5 form.
     */
    public static String replaceLevel(String text,int level){
        if(text == null) {
            return null;
        }
        return text.replace("%等级%",String.valueOf(level))
            .replace("%等级_中文名%", getChineseNumber(level))
            .replace("%等级-5%",String.valueOf(level - 5))
            .replace("%等级-1%",String.valueOf(level - 1));
    }
    
    /**
     * Adds two numbers that may carry a percent sign, and the result keeps "%" only if the first
     * value had it. Example: "5%" and "2.5" give 7.5 formatted by ValueFormat.formatDouble
     * followed by "%".
     */
    public static String addValue(String value1,String value2){
        double dvalue1 = Double.parseDouble(value1.replace("%", ""));
        double dvalue2 = Double.parseDouble(value2.replace("%", ""));
        double result = dvalue1 + dvalue2;
        return value1.contains("%") ? ValueFormat.formatDouble(result) + "%" : ValueFormat.formatDouble(result);
    }

    /**
     * Label text for a gather-star level, looked up by the level as a string; null if the config
     * has none.
     */
    public static String getGatherStarWord(int level){
        return gatherStarLabel.get(String.valueOf(level));
    }
    
    /**
     * Every lore line added through here gets the "§7" colour code in front.
     */
    public static void add(List<String> lore,String line){
        lore.add("§7" + line);
    }
    
    /**
     * Substitutes quality placeholders and then evaluates the result as a script, so config values
     * such as level limits, gem slots and recovery value can be expressions of quality.
     */
    public static String getQualityReplaceToValue(EquipmentMapper.Quality quality,String text){
        return ScriptExecutor.executeScript(replaceQualityVariable(quality,text));
    }
    
    /**
     * Looks only in evolutionIndex, so a name registered under another kind gives null.
     */
    public static ItemStack generateEvolution(String stoneInternalName){
        ItemWrapper itemWrapper = evolutionIndex.get(stoneInternalName);
        if(itemWrapper == null) {
            return null;
        }
        return generateEvolution(itemWrapper);
    }
    
    /**
     * Decides which equipment quality an evolution stage asks for. The "one quality up"
     * placeholder is checked first and maps to the quality whose priority is one less than the
     * stone's. The same-quality placeholder returns the stone's quality. Otherwise the first
     * quality whose mapping name appears literally is returned, or null if none does.
     */
    public static EquipmentMapper.Quality getRequireItemQuality(EquipmentMapper.Quality realQuality,String evolutionStoneQuality){
        if(evolutionStoneQuality.contains("%品质+1_去颜色符号%")){
            return EquipmentMapper.Quality.getQualityByPriority(realQuality.getPriority() - 1);
        }

        if(evolutionStoneQuality.contains("%品质_去颜色符号%")){
            return realQuality;
        }

        for(EquipmentMapper.Quality quality : EquipmentMapper.Quality.values()){
            if(evolutionStoneQuality.contains(quality.mappingName)){
                return quality;
            }
        }
        return null;
    }
    
    /**
     * Builds the evolution stone for one equipment mapper and quality. The lore runs: header and
     * quality lines, the evolution template, acquisition methods, one unit template per evolution
     * stage, then the recovery line. The quality and config index are then stored through
     * EvolutionData.
     */
    private static ItemStack generateEvolution(ItemWrapper itemWrapper){
        //进化石
        EquipmentMapper equipmentMapper = equipmentMappers.get(itemWrapper.configIndex);

        EquipmentMapper.Item.EvolutionStone evolutionStone = equipmentMapper.getItem().getEvolutionStone();

        EquipmentMapper.Quality quality = itemWrapper.getQuality();

        ItemStack itemStack = new ItemStack(Material.SLIME_BALL);
        ItemMeta itemMeta = itemStack.getItemMeta();
        //lore内容
        List<String> lore = new ArrayList<>();
        add(lore,"§f进化石");
        add(lore,quality.mappingName);
        //阶段模板
        List<String> evolutionTemplate = new ArrayList<>(ConfigHandler.evolutionTemplate);
        // The equipment drawing is optional; without one (or its race) the race is left blank.
        Drawing equipmentDrawing = equipmentMapper.getDrawing();
        String race = equipmentDrawing == null || equipmentDrawing.getRace() == null ? "" : equipmentDrawing.getRace();
        // The %displayName% slot receives the mapper's index field.
        evolutionTemplate.replaceAll(s -> s.replace("%displayName%", equipmentMapper.index).replace("%quality%", quality.mappingName).replace("%race%", race));
        lore.addAll(evolutionTemplate);

        //来源
        List<String> acquisitionMethod = evolutionStone.getAcquisitionMethods().get(quality.mappingName);
        // Acquisition methods are keyed by quality mapping name with a DEFAULT fallback; if
        // neither key exists, the copy below throws NullPointerException.
        if(acquisitionMethod == null) {
            acquisitionMethod = evolutionStone.getAcquisitionMethods().get(DEFAULT);
        }
        // Copied so that prefixing the source marker leaves the config list unchanged between
        // builds.
        acquisitionMethod = new ArrayList<>(acquisitionMethod);
        for(int j = 0; j < acquisitionMethod.size(); j++){
            acquisitionMethod.set(j,"$来$源" + acquisitionMethod.get(j));
        }
        lore.addAll(acquisitionMethod);

        //阶段限制
        List<String> itemDescription = new ArrayList<>();
        LinkedHashMap<String, EquipmentMapper.Item.Evolution> evolutions = equipmentMapper.getItem().getEvolutions();

        for (Map.Entry<String, EquipmentMapper.Item.Evolution> entry : evolutions.entrySet()) {
            String key = entry.getKey();
            EquipmentMapper.Item.Evolution evolutionMapper = entry.getValue();

            //计算需求品质
            EquipmentMapper.Quality requireItemQuality = getRequireItemQuality(quality,evolutionMapper.getMaterialRequirement());

            // Stages whose requirement resolves to no quality, or to DEFAULT, are left out of the
            // lore.
            if(requireItemQuality == null || requireItemQuality == EquipmentMapper.Quality.DEFAULT){
                continue;
            }

            List<String> evolutionUnitTemplate = new ArrayList<>(ConfigHandler.evolutionUnitTemplate);
            // Both the required and the resulting equipment names are expanded with the required
            // quality, not the stone's own.
            evolutionUnitTemplate.replaceAll(s -> s.replace("%type%", key).replace("%required_name%", replaceQualityVariable(requireItemQuality,equipmentMapper.getItem().getInternalName()))
                    .replace("%get_name%", replaceQualityVariable(requireItemQuality,evolutionMapper.getGetEquipment())));
            itemDescription.addAll(evolutionUnitTemplate);
        }
        lore.addAll(itemDescription);

        String recycleMoney = getQualityReplaceToValue(quality,evolutionStone.getRecoveryValue());
        // Evolution wrappers are built without a level, so replaceLevel receives 0 here.
        String recoveryReturnFreeMoney = replaceLevel(evolutionStone.getRecoveryReturnFreeMoney(), itemWrapper.level);
        addMiscItemRecoveryMoney(recoveryReturnFreeMoney,recycleMoney,lore);
        itemMeta.setLore(lore);

        itemMeta.setDisplayName(replaceQualityVariable(quality,evolutionStone.getItemName()));

        setNotDisplayMisc(itemMeta);
        itemStack.setItemMeta(itemMeta);


        EvolutionData evolutionData = new EvolutionData();
        evolutionData.setQuality(quality);
        evolutionData.setConfigIndex(itemWrapper.configIndex);
        return evolutionData.writeToItemStack(itemStack);
    }
    
    /**
     * Looks only in drawingIndex.
     */
    public static ItemStack generateDrawing(String drawingInternalName){
        ItemWrapper itemWrapper = drawingIndex.get(drawingInternalName);
        if(itemWrapper == null) {
            return null;
        }

        return generateDrawing(itemWrapper);
    }
    
    @Nullable
    private static ItemStack generateDrawing(ItemWrapper itemWrapper) {
        //是装备图纸
        if(itemWrapper.getDrawingType() == DrawingData.DrawingType.EQUIPMENT){
            // Equipment drawing: the drawing config sits directly on the equipment mapper.
            EquipmentMapper equipmentMapper = equipmentMappers.get(itemWrapper.configIndex);

            Drawing drawing = equipmentMapper.getDrawing();

            EquipmentMapper.Quality quality = itemWrapper.getQuality();

            return generateInternalDrawing(quality, drawing, DrawingData.DrawingType.EQUIPMENT, itemWrapper.configIndex);
        }else if(itemWrapper.getDrawingType() == DrawingData.DrawingType.EVOLUTION_STONE){
            //是进化石图纸
            EquipmentMapper equipmentMapper = equipmentMappers.get(itemWrapper.configIndex);

            // Evolution-stone drawing: the drawing config sits under the equipment's evolution
            // stone.
            Drawing drawing = equipmentMapper.getItem().getEvolutionStone().getDrawing();

            EquipmentMapper.Quality quality = itemWrapper.getQuality();
            
            return generateInternalDrawing(quality, drawing, DrawingData.DrawingType.EVOLUTION_STONE, itemWrapper.configIndex);
        }

        // A wrapper with no drawing type yields null.
        return null;
    }
    
    /**
     * Shared builder for both drawing kinds. The header names the item type of what the drawing
     * forges, found by expanding the forging item name with this quality and looking it up in the
     * evolution or equipment index. The name must resolve there, or the following field access
     * throws NullPointerException.
     */
    private static ItemStack generateInternalDrawing(EquipmentMapper.Quality quality,Drawing drawing,DrawingData.DrawingType drawingType,String configIndex){
        ItemStack itemStack = new ItemStack(Material.SLIME_BALL);
        ItemMeta itemMeta = itemStack.getItemMeta();

        List<String> lore = new ArrayList<>();

        DrawingData drawingData = new DrawingData();
        drawingData.setQuality(quality);
        drawingData.setDrawingType(drawingType);
        drawingData.setConfigIndex(configIndex);

        if(drawingType == DrawingData.DrawingType.EVOLUTION_STONE){
            ItemWrapper itemWrapper = evolutionIndex.get(replaceQualityVariable(quality,drawing.getForgingItem()));
            
            EvolutionData evolutionData = new EvolutionData();
            evolutionData.setQuality(quality);
            evolutionData.setConfigIndex(itemWrapper.configIndex);
            
            // The header's item type is reached through the EvolutionData built from this quality
            // and config index.
            EquipmentMapper.Item.EvolutionStone evolutionMapper = evolutionData.getEvolutionMapper();
            EquipmentMapper.Item itemMapper = evolutionMapper.getItemMapper();
            
            lore.add("§f" + itemMapper.getItemType().mappingName + "进化石 · 图纸");
        } else {
            ItemWrapper itemWrapper = equipmentIndex.get(replaceQualityVariable(quality,drawing.getForgingItem()));
            EquipmentMapper equipmentMapper = equipmentMappers.get(itemWrapper.getConfigIndex());
            lore.add("§f" + equipmentMapper.getItem().getItemType().mappingName + " · 图纸");
        }
        add(lore,quality.mappingName);

        ArrayList<String> drawingTemplate = new ArrayList<>(ConfigHandler.drawingTemplate);
        for (String label : drawingTemplate) {
            // Each drawing template line gets the forging item's expanded name, the drawing's race
            // and the quality's mapping name.
            add(lore,label.replace("%displayName%", replaceQualityVariable(quality,drawing.getForgingItem())).replace("%race%", drawing.getRace()).replace("%quality%", quality.mappingName));
        }

        //来源
        List<String> acquisitionMethod = drawing.getAcquisitionMethods().get(quality.mappingName);
        // Same quality-then-DEFAULT fallback as evolution stones; the copy keeps the config list
        // unchanged when the marker is prefixed.
        if(acquisitionMethod == null) {
            acquisitionMethod = drawing.getAcquisitionMethods().get(DEFAULT);
        }
        acquisitionMethod = new ArrayList<>(acquisitionMethod);
        for(int j = 0; j < acquisitionMethod.size(); j++){
            acquisitionMethod.set(j,"$来$源" + acquisitionMethod.get(j));
        }
        lore.addAll(acquisitionMethod);

        // 获取图纸描述
        List<String> itemDescription = drawing.getItemDescription().get(quality.mappingName);
        if(itemDescription == null) {
            itemDescription = drawing.getItemDescription().get(DEFAULT);
        }
        // Descriptions get a trailing marker instead of a leading one.
        itemDescription = new ArrayList<>(itemDescription);
        for(int j = 0; j < itemDescription.size(); j++){
            itemDescription.set(j,itemDescription.get(j) + "$副");
        }
        lore.addAll(itemDescription);


        String recycleMoney = getQualityReplaceToValue(quality, drawing.getRecoveryValue());
        // Unlike scrolls and evolution stones, this condition is passed on without level
        // substitution.
        String recoveryReturnFreeMoney = drawing.getRecoveryReturnFreeMoney();
        addMiscItemRecoveryMoney(recoveryReturnFreeMoney,recycleMoney, lore);

        itemMeta.setLore(lore);

        itemMeta.setDisplayName(replaceQualityVariable(quality,drawing.getItemName()));

        //附魔隐藏防破坏
        setNotDisplayMisc(itemMeta);

        itemStack.setItemMeta(itemMeta);

        //nbt操作
        return drawingData.writeToItemStack(itemStack);
    }
    
    /**
     * Writes one recovery line with the drawing template. Money that parses to zero shows
     * zeroRecoverValue. Otherwise the coin type is bindMoney when a condition exists and its
     * script result is not exactly "true", and nonBindMoney when the condition is null or gives
     * "true". A non-numeric recycle value throws NumberFormatException.
     */
    public static void addMiscItemRecoveryMoney(String recoveryReturnFreeMoney,String recycleMoney, List<String> lore){
        if(Double.parseDouble(recycleMoney) == 0){
            lore.add(zeroRecoverValue);
        }else{
            if(recoveryReturnFreeMoney != null && !ScriptExecutor.executeScript(recoveryReturnFreeMoney).equals("true")){
                lore.add(drawingRecoverValue.replace("%money%", recycleMoney).replace("%coin_type%", bindMoney));
            } else {
                lore.add(drawingRecoverValue.replace("%money%", recycleMoney).replace("%coin_type%", nonBindMoney));
            }
        }
    }
    
    /**
     * Looks only in scrollIndex.
     */
    public static ItemStack generateScroll(String scrollInternalName){
        ItemWrapper itemWrapper = scrollIndex.get(scrollInternalName);
        if(itemWrapper == null) {
            return null;
        }
        return generateScroll(itemWrapper);
    }
    
    /**
     * Rolls a scroll's attributes while it is built, so repeated builds from one name can differ.
     * For each entry library listed on the scroll, it first draws how many entries to roll, then
     * draws that many weighted entries, adding repeats of one attribute together. The rolled
     * values, total entry count, level and config index are stored through ScrollData.
     */
    @Nullable
    private static ItemStack generateScroll(ItemWrapper itemWrapper) {
        ScrollMapper scrollMapper = scrollMappers.get(itemWrapper.configIndex);

        // An unknown config key yields null instead of a stack.
        if(scrollMapper == null){
            return null;
        }
        
        int level = itemWrapper.getLevel();
        ItemStack itemStack = new ItemStack(Material.SLIME_BALL);
        ItemMeta itemMeta = itemStack.getItemMeta();
        
        List<String> lore = new ArrayList<>();
        
        add(lore,"§f卷轴");
        // The quality label comes from the level via gemLevelQualityMappingLoad; scroll wrappers
        // hold no quality.
        add(lore, qualityParameters.get(getQualityByLevel(level)).getQualityName());
        
        //属性随机
        LinkedHashMap<String, String> attributeMap = new LinkedHashMap<>();
        
        // Sum over all libraries of the rolled entry counts, stored on the scroll.
        int totalEntryAmount = 0;
        
        for (String loopEntry : scrollMapper.entry) {
            //根据词条数目权重抽取真实词条数
            EntryLibraryMapper entryLibraryMapper = entryLibraryMappers.get(loopEntry);
            // Entry-count weights are looked up by level string, then DEFAULT; if neither exists,
            // a NullPointerException naming the config key and level is thrown.
            LinkedHashMap<String, String> amountWeight = entryLibraryMapper.entryAmountWeights.get(String.valueOf(level));
            if(amountWeight == null) {
                amountWeight = entryLibraryMapper.entryAmountWeights.get(DEFAULT);

                if(amountWeight == null){
                    throw new NullPointerException(itemWrapper.configIndex + "配置中不存在卷轴词条等级数目配置：" + level);
                }
            }
            
            double totalWeight = 0.0;
            for (Map.Entry<String, String> entry : amountWeight.entrySet()) {
                totalWeight += Double.parseDouble(ScriptExecutor.executeScript(replaceLevel(entry.getValue(),level)));
            }
            // Weighted pick: rand falls in [0, total), and the first key whose running weight
            // reaches it wins. Example: weights "1"→1 and "2"→3 give total 4; rand 2.5 passes 1
            // and stops at 4, so two entries are rolled. Each weight is a script evaluated after
            // level substitution.
            double rand = new SecureRandom().nextDouble() * totalWeight;
            double tempWeight = 0;
            // Stays -1 only when no key is reached, such as with an empty weight map; the draw
            // loop below then runs zero times.
            int entryAmount =  -1;
            for (Map.Entry<String, String> entry : amountWeight.entrySet()) {
                tempWeight += Double.parseDouble(ScriptExecutor.executeScript(replaceLevel(entry.getValue(),level)));
                if(tempWeight >= rand){
                    entryAmount = Integer.parseInt(entry.getKey());
                    break;
                }
            }
            
            totalEntryAmount += entryAmount;
            
            //产生词条
            double libraryTotalWeight = 0.0;
            // Library lines are "attribute value weight" separated by single spaces: index 0 is
            // the attribute key, index 1 the value script, index 2 the weight script.
            List<String> entryLibrary = entryLibraryMapper.entryLibrary.get(String.valueOf(level));
            if(entryLibrary == null) {
                entryLibrary = entryLibraryMapper.entryLibrary.get(DEFAULT);
                if(entryLibrary == null){
                    throw new NullPointerException(itemWrapper.configIndex + "配置中不存在卷轴词条库等级配置：" + level);
                }

            }
            ArrayList<String> list = new ArrayList<>(entryLibrary);
            for (String s : list) {
                String[] split = s.split(" ");
                libraryTotalWeight += Double.parseDouble(ScriptExecutor.executeScript(replaceLevel(split[2],level)));
            }
            
            //随机抽取entryAmount个词条
            for(int i = 0; i < entryAmount; i++){
                double libraryRand = new SecureRandom().nextDouble() * libraryTotalWeight;
                double libraryTempWeight = 0.0;
                
                for (String element : list) {
                    String[] split = element.split(" ");
                    libraryTempWeight += Double.parseDouble(ScriptExecutor.executeScript(replaceLevel(split[2],level)));
                    if (!(libraryTempWeight >= libraryRand)) {
                        continue;
                    }
                    
                    // A repeated attribute is combined with ValueFormat.addValue; each draw puts a
                    // fresh random number into the random placeholder before evaluating the value.
                    String s = attributeMap.get(split[0]);
                    if(s != null){
                        attributeMap.put(split[0],ValueFormat.addValue(s,ScriptExecutor.executeScript(replaceLevel(split[1],level).replace("%随机数%", String.valueOf(new SecureRandom().nextDouble())))));
                    } else {
                        attributeMap.put(split[0],ScriptExecutor.executeScript(replaceLevel(split[1],level).replace("%随机数%", String.valueOf(new SecureRandom().nextDouble()))));
                    }
                    break;
                }
            }
        }
        
        // 打印
        for(Map.Entry<String, String> entry : attributeMap.entrySet()){
            // Values are evaluated again with level substitution for display only; attributeMap
            // keeps the drawn values that ScrollData stores.
            String mappingName = attributeNameMapping.get(entry.getKey());
            String value = ScriptExecutor.executeScript(replaceLevel(entry.getValue(),level));
            add(lore,String.format("%s: +%s ",mappingName,value));
        }
        
        List<String> acquisitionMethods = scrollMapper.getAcquisitionMethods().get(String.valueOf(level));
        if(acquisitionMethods == null) {
            acquisitionMethods = scrollMapper.getAcquisitionMethods().get(DEFAULT);
        }
        
        acquisitionMethods = new ArrayList<>(acquisitionMethods);
        for(int j = 0; j < acquisitionMethods.size(); j++){
            // Scroll and gem acquisition lines carry the gray colour code in front of the marker.
            acquisitionMethods.set(j, "§7$来$源" + acquisitionMethods.get(j));
        }
        
        lore.addAll(acquisitionMethods);
        
        List<String> itemDescription = scrollMapper.getItemDescription().get(String.valueOf(level));
        if(itemDescription == null) {
            itemDescription = scrollMapper.getItemDescription().get(DEFAULT);
        }
        itemDescription = new ArrayList<>(itemDescription);
        for(int j = 0; j < itemDescription.size(); j++){
            itemDescription.set(j, "§7" + itemDescription.get(j) + "$副");
        }
        lore.addAll(itemDescription);
        
        // Both the recycle money and the free-money condition are level-substituted here.
        String recycleMoney = ScriptExecutor.executeScript(replaceLevel(scrollMapper.getRecycleMoney(),level));
        
        addMiscItemRecoveryMoney(replaceLevel(scrollMapper.recoveryReturnFreeMoney,itemWrapper.level), recycleMoney, lore);

        itemMeta.setLore(lore);
        // The display name is the colour for the level followed by the item name with level
        // placeholders filled.
        itemMeta.setDisplayName(getLevelColorPrefix(level) + replaceLevel(scrollMapper.getItemName(),level));

        setNotDisplayMisc(itemMeta);

        itemStack.setItemMeta(itemMeta);
        
        ScrollData scrollData = new ScrollData();
        scrollData.setLevel(level);
        scrollData.setConfigIndex(itemWrapper.configIndex);
        scrollData.setEntryAmount(totalEntryAmount);
        scrollData.setValues(attributeMap);
        
        return scrollData.writeToItemStack(itemStack);
    }
    
    /**
     * Looks only in gemIndex.
     */
    public static ItemStack generateGem(String gemInternalName){
        ItemWrapper itemWrapper = gemIndex.get(gemInternalName);
        if(itemWrapper == null) {
            return null;
        }

        return generateGem(itemWrapper);
    }
    
    /**
     * Builds a gem with fixed attributes for its level. The lore runs: header, quality label, one
     * label per attribute, acquisition methods, descriptions and the recovery line. GemData then
     * stores the level and config index.
     */
    private static ItemStack generateGem(ItemWrapper itemWrapper) {
        GemMapper gemMapper = gemMappers.get(itemWrapper.configIndex);
        int level = itemWrapper.getLevel();
        ItemStack itemStack = new ItemStack(Material.SLIME_BALL);
        ItemMeta itemMeta = itemStack.getItemMeta();
        List<String> lore = new ArrayList<>();
        
        add(lore,"§f宝石");
        add(lore, qualityParameters.get(getQualityByLevel(level)).getQualityName());

        // Attributes are looked up by level string with a DEFAULT fallback; if neither exists, the
        // loop below throws NullPointerException.
        LinkedHashMap<String, String> attribute = gemMapper.getAttributes().get(String.valueOf(level));
        if(attribute == null) {
            attribute = gemMapper.getAttributes().get(DEFAULT);
        }
        for(Map.Entry<String, String> entry : attribute.entrySet()){
            String mappingName = attributeNameMapping.get(entry.getKey());
            String value = ScriptExecutor.executeScript(replaceLevel(entry.getValue(),level));
            // Each value is a script evaluated after level substitution and placed in
            // gemAttributeLabel next to the attribute's display name.
            add(lore,gemAttributeLabel.replace("%attribute_name%",mappingName).replace("%attribute_value%",value));
        }
        
        List<String> acquisitionMethods = gemMapper.getAcquisitionMethods().get(String.valueOf(level));
        if(acquisitionMethods == null) {
            acquisitionMethods = gemMapper.getAcquisitionMethods().get(DEFAULT);
        }
        acquisitionMethods = new ArrayList<>(acquisitionMethods);
        for(int j = 0; j < acquisitionMethods.size(); j++){
            acquisitionMethods.set(j,"§7$来$源" + acquisitionMethods.get(j));
        }
        
        lore.addAll(acquisitionMethods);
        
        List<String> itemDescription = gemMapper.getItemDescription().get(String.valueOf(level));
        if(itemDescription == null) {
            itemDescription = gemMapper.getItemDescription().get(DEFAULT);
        }
        itemDescription = new ArrayList<>(itemDescription);
        for(int j = 0; j < itemDescription.size(); j++){
            itemDescription.set(j,"§7" + itemDescription.get(j) + "$副");
        }
        lore.addAll(itemDescription);
        
        String recycleMoney = ScriptExecutor.executeScript(replaceLevel(gemMapper.getRecycleMoney(),level));
        String recoveryReturnFreeMoney = gemMapper.getRecoveryReturnFreeMoney();
        addMiscItemRecoveryMoney(recoveryReturnFreeMoney,recycleMoney,lore);

        itemMeta.setLore(lore);
        itemMeta.setDisplayName(getLevelColorPrefix(level) + replaceLevel(gemMapper.getItemName(),level));

        setNotDisplayMisc(itemMeta);

        itemStack.setItemMeta(itemMeta);
        
        GemData gemData = new GemData();
        gemData.setLevel(level);
        // The config index comes from the mapper's own index rather than from the wrapper.
        gemData.setConfigIndex(gemMapper.getIndex());

        return gemData.writeToItemStack(itemStack);
    }
    
    /**
     * Same choice of line and coin type as addMiscItemRecoveryMoney, but with the recoverValue
     * template; equipment uses this one.
     */
    public static void addRecycleMoney(List<String> lore,String recycleMoney,String recoveryReturnFreeMoney){
        if(Double.parseDouble(recycleMoney) == 0){
            lore.add(zeroRecoverValue);
        }else{
            if(recoveryReturnFreeMoney != null && !ScriptExecutor.executeScript(recoveryReturnFreeMoney).equals("true")){
                lore.add(recoverValue.replace("%money%", recycleMoney).replace("%coin_type%", bindMoney));
            } else {
                lore.add(recoverValue.replace("%money%", recycleMoney).replace("%coin_type%", nonBindMoney));
            }
        }
    }
    
    /**
     * Looks only in equipmentIndex.
     */
    public static ItemStack generateEquipment(String equipmentInternalName){
        ItemWrapper itemWrapper = equipmentIndex.get(equipmentInternalName);
        if(itemWrapper == null) {
            return null;
        }

        return generateEquipment(equipmentInternalName, itemWrapper);
    }
    
    /**
     * Builds a fresh equipment item: zero gather stars, zero scroll uses and the initial talent,
     * with every config value evaluated for the item's quality.
     */
    private static ItemStack generateEquipment(String equipmentInternalName, ItemWrapper itemWrapper) {
        EquipmentMapper equipmentMapper = equipmentMappers.get(itemWrapper.getConfigIndex());
        // Quality is recovered from the name by substring match and defaults to COMMON when no
        // mapping name appears in it.
        EquipmentMapper.Quality quality = getQualityByMatchString(equipmentInternalName);
        if(quality == null) {
            quality = EquipmentMapper.Quality.COMMON;
        }
        EquipmentMapper.Item item = equipmentMapper.getItem();
        
        ItemStack rawItem = new ItemStack(item.getItemType().material);
        //读取属性配置和重要需求到lore
        LinkedHashMap<String, String> attributes = item.getInitialAttributes().get(quality);
        if(attributes == null) {
            attributes = item.getInitialAttributes().get(EquipmentMapper.Quality.DEFAULT);
        }
        attributes = new LinkedHashMap<>(attributes);
        

        List<String> lore = new ArrayList<>();
        // The level limit is evaluated as a quality script; the type name gets quality
        // placeholders filled.
        add(lore, levelTypePlaceholder.replace("%level%", getQualityReplaceToValue(quality, item.getLevelLimit()))
                .replace("%type%",replaceQualityVariable(quality,item.getItemType().mappingName)));
        // A new item shows the gather-star label for level 0.
        add(lore, getGatherStarWord(0));
        
        //遍历属性，打印属性名称和属性值
        for(Map.Entry<String, String> entry : attributes.entrySet()){
            String mappingName = getAttributeMappingName(entry.getKey());
            String value = getQualityReplaceToValue(quality, entry.getValue());
            // Attributes whose evaluated value is zero or negative are left out; the percent sign
            // is stripped only for this check.
            if(Double.parseDouble(value.replace("%","")) <= 0) {
                continue;
            }
            
            // Percent values get "0.0%" in the gather-star and scroll columns, plain values "0.0";
            // example: "12.5%" passes the check as 12.5 and uses the percent form.
            if(value.contains("%")){
                add(lore, mainAttributeTemplate.replace("%attribute_name%",mappingName).replace("%main_attribute%",ValueFormat.formatDouble(value))
                        .replace("%gather_star_attribute%","0.0%").replace("%scroll_attribute%","0.0%"));
            }else{
                add(lore, mainAttributeTemplate.replace("%attribute_name%",mappingName).replace("%main_attribute%",ValueFormat.formatDouble(value))
                        .replace("%gather_star_attribute%","0.0").replace("%scroll_attribute%","0.0"));
            }
        }

        //宝石槽位
        for(int i = 0; i < Integer.parseInt(getQualityReplaceToValue(quality,item.getGemSlots())); i++){
            add(lore,gemSlotText);
        }

        //卷轴强化上限
        int scroll = Integer.parseInt(getQualityReplaceToValue(quality,item.getMaxScroll()));
        // Scroll uses start at 0 out of the evaluated maximum.
        add(lore, replaceQualityVariable(quality,scrollIntensifyTimes.replace("%times%",String.valueOf(0)).replace("%max_times%",String.valueOf(scroll))));

        //回收金币
        String recoverValue = getQualityReplaceToValue(quality,item.getRecoverValue());
        String recoveryReturnFreeMoney = equipmentMapper.item.getRecoveryReturnFreeMoney();
        addRecycleMoney(lore, recoverValue, recoveryReturnFreeMoney);
        
        ItemMeta itemMeta = rawItem.getItemMeta();
        
        itemMeta.setLore(lore);
        String displayNameTemplate;
        // Qualities listed in canAwakeningTalent use the awakening display-name template; all
        // others use the non-awakening one.
        if(canAwakeningTalent.contains(quality.mappingName)){
            displayNameTemplate = equipmentDisplayNameTemplate;
        }else{
            displayNameTemplate = nonAwakenEquipmentDisplayNameTemplate;
        }
        itemMeta.setDisplayName(displayNameTemplate.replace("%item_name%", replaceQualityVariable(quality, item.getItemName())).replace("%talent%", item.getInitialTalent()).replace("%star%",String.valueOf(0)));
        
        setNotDisplayMisc(itemMeta);
        
        rawItem.setItemMeta(itemMeta);
        //nbt操作

        EquipmentData equipmentData = new EquipmentData();
        // Gather star is stored as 0, matching the star count shown in the display name and lore.
        equipmentData.setConfigIndex(itemWrapper.configIndex);
        equipmentData.setTalent(item.getInitialTalent());
        equipmentData.setQuality(quality);
        equipmentData.setGatherStar(0);
        
        return equipmentData.writeToItemStack(rawItem);
    }
    
    /**
     * Makes the item unbreakable and hides the attribute, destroy, enchant, placed-on, potion and
     * unbreakable tooltip lines; each builder here calls it before writing the meta back to its
     * stack.
     */
    public static void setNotDisplayMisc(ItemMeta itemMeta) {
        itemMeta.setUnbreakable(true);
        itemMeta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES);
        itemMeta.addItemFlags(ItemFlag.HIDE_DESTROYS);
        itemMeta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        itemMeta.addItemFlags(ItemFlag.HIDE_PLACED_ON);
        itemMeta.addItemFlags(ItemFlag.HIDE_POTION_EFFECTS);
        itemMeta.addItemFlags(ItemFlag.HIDE_UNBREAKABLE);
    }
}
