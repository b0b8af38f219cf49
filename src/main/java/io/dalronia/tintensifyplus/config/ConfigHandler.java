/*
 * Holds the plugin's configuration as static fields, each tied by annotation to a config key, a
 * folder of per-item mappers or a GUI YAML path. load() builds the single ConfigHandler on the
 * BasicMapper base. The two @Run methods then post-process loaded values: afterLoad adds a
 * fallback quality entry once qualityParameters exists, and parseMap turns the string-keyed gem
 * level table into gemLevelQualityMappingLoad. Other code reads the results through the public
 * static fields, so they are shared process-wide and hold data only after a successful load.
 */
package io.dalronia.tintensifyplus.config;

import io.dalronia.aoitoriproject.config.ConfigProperty;
import io.dalronia.aoitoriproject.config.GetFlatMapping;
import io.dalronia.aoitoriproject.config.GetMapping;
import io.dalronia.aoitoriproject.config.InjectMapper;
import io.dalronia.aoitoriproject.config.InjectMappers;
import io.dalronia.aoitoriproject.config.InjectYaml;
import io.dalronia.aoitoriproject.config.NonConfigProperty;
import io.dalronia.aoitoriproject.config.Run;
import io.dalronia.aoitoriproject.config.impl.BasicMapper;
import io.dalronia.tintensifyplus.TIntensifyPlus;
import io.dalronia.tintensifyplus.config.mapper.EntryLibraryMapper;
import io.dalronia.tintensifyplus.config.mapper.EquipmentMapper;
import io.dalronia.tintensifyplus.config.mapper.EquipmentMapper.Item;
import io.dalronia.tintensifyplus.config.mapper.EquipmentMapper.Quality;
import io.dalronia.tintensifyplus.config.mapper.GemMapper;
import io.dalronia.tintensifyplus.config.mapper.MiscMapper;
import io.dalronia.tintensifyplus.config.mapper.ScrollMapper;
import io.dalronia.tintensifyplus.config.mapper.TalentMapper;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.Data;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class ConfigHandler extends BasicMapper {

    /**
     * Set only by load(); if construction throws, the field keeps its earlier value, which is null
     * before the first successful load.
     */
    public static ConfigHandler instance;

    @ConfigProperty(values = "绑定检测间隔")
    public static int bindScanInterval;
    @ConfigProperty(values = "主属性模板")
    public static String mainAttributeTemplate;
    @ConfigProperty(values = "觉醒主属性模板")
    public static String awakeningMainAttributeTemplate;
    @ConfigProperty(values = "等级类型占位")
    public static String levelTypePlaceholder;
    @ConfigProperty(values = "宝石装上标签")
    public static String gemLoreLabel;
    @ConfigProperty(values = "宝石属性标签")
    public static String gemAttributeLabel;
    @ConfigProperty(values = "宝石空槽位")
    public static String gemSlotText;
    @ConfigProperty(values = "卷轴强化次数")
    public static String scrollIntensifyTimes;
    @ConfigProperty(values = "回收价值")
    public static String recoverValue;
    @ConfigProperty(values = "图纸回收价值")
    public static String drawingRecoverValue;
    @ConfigProperty(values = "无回收价值")
    public static String zeroRecoverValue;
    /* 品质管理 */
    @ConfigProperty(values = "品质")
    @GetFlatMapping(nested = true)
    public static LinkedHashMap<Quality , QualityParameter> qualityParameters;
    @ConfigProperty(values = "属性名映射")
    public static LinkedHashMap<String,String> attributeNameMapping;
    /**
     * Raw table read from config with numeric strings as keys; it is private because the only use
     * shown is parseMap, which builds gemLevelQualityMappingLoad from it.
     */
    @ConfigProperty(values = "宝石等级与品质映射")
    private static LinkedHashMap<String, String> gemLevelQualityMapping;
    @ConfigProperty(values = "物品比较忽略Lore标签")
    public static List<String> itemCompareIgnoreLabel;
    @ConfigProperty(values = "幸运石")
    public static LinkedHashMap<String, String> luckyStone;
    @ConfigProperty(values = "掉星保护石")
    public static List<String> safeStone;
    @ConfigProperty(values = "提示消息指令")
    public static List<String> messageCommands;

    @ConfigProperty(values = "聚星等级标签")
    public static LinkedHashMap<String,String> gatherStarLabel;
    @ConfigProperty(values = "图纸物品模板")
    public static List<String> drawingTemplate;

    @ConfigProperty(values = "进化石物品模板")
    public static List<String> evolutionTemplate;
    @ConfigProperty(values = "进化石单元模板")
    public static List<String> evolutionUnitTemplate;

    @ConfigProperty(values = "宝石拆卸器")
    public static LinkedHashMap<String, List<String>> gemRemovalTools;

    @ConfigProperty(values = "非绑定金币")
    public static String nonBindMoney;
    @ConfigProperty(values = "绑定金币")
    public static String bindMoney;

    @ConfigProperty(values = "天赋觉醒石")
    public static String talentAwakeningStone;
    @ConfigProperty(values = "天赋觉醒花费")
    public static String talentAwakenCost;
    @ConfigProperty(values = "天赋再觉醒石")
    public static LinkedHashMap<String , Integer> talent2AwakenStone;
    @ConfigProperty(values = "天赋再觉醒石花费")
    public static String talent2AwakenStoneCost;
    @ConfigProperty(values = "未觉醒天赋名")
    public static String nonAwakeningTalentName;

    @ConfigProperty(values = "装备展示名模板")
    public static String equipmentDisplayNameTemplate;
    @ConfigProperty(values = "不可觉醒装备展示名模板")
    public static String nonAwakenEquipmentDisplayNameTemplate;
    @ConfigProperty(values = "可觉醒的品质")
    public static List<String> canAwakeningTalent;

    @ConfigProperty(values = "等级颜色字符")
    public static LinkedHashMap<String, String> levelColor;
    @ConfigProperty(values = "进化贴图映射")
    public static LinkedHashMap<String, String> evolutionTextureMapping;
    @ConfigProperty(values = "成功执行指令.锻造")
    public static List<String> successCommandForForging;

    /* 装备管理 */
    @InjectMappers(dir = "装备",singe = true)
    public static LinkedHashMap<String , EquipmentMapper> equipmentMappers;
    /* 卷轴管理 */
    @InjectMappers(dir = "卷轴")
    public static LinkedHashMap<String , ScrollMapper> scrollMappers;

    /* 宝石管理 */
    @InjectMappers(dir = "宝石")
    public static LinkedHashMap<String , GemMapper> gemMappers;

    @InjectMappers(dir = "其它物品")
    public static LinkedHashMap<String, MiscMapper> miscMappers;

    /* 天赋管理 */
    @InjectMapper(path = "天赋")
    public static TalentMapper talentMapper;
    /* 词条库管理 */
    @InjectMappers(dir = "词条库")
    public static LinkedHashMap<String , EntryLibraryMapper> entryLibraryMappers;

    @GetMapping
    @ConfigProperty(values = "聚星")
    public static LinkedHashMap<String , Item.GatherStar> gatherStarsTypeMapping;

    /**
     * Not read from config; parseMap rebuilds it from gemLevelQualityMapping each time it runs.
     */
    @NonConfigProperty
    public static LinkedHashMap<Integer , Quality> gemLevelQualityMappingLoad;
    /* GUI注入 */
    @InjectYaml(path = "界面/信息弹窗")
    public static YamlConfiguration messagePopup;
    @InjectYaml(path = "界面/卷轴强化")
    public static YamlConfiguration scrollStrengthen;
    @InjectYaml(path = "界面/卷轴拆卸")
    public static YamlConfiguration scrollDisassembly;
    @InjectYaml(path = "界面/天赋觉醒")
    public static YamlConfiguration talentAwakening;
    @InjectYaml(path = "界面/天赋重生")
    public static YamlConfiguration talentRefresh;
    @InjectYaml(path = "界面/宝石镶嵌")
    public static YamlConfiguration gemMosaic;
    @InjectYaml(path = "界面/装备聚星")
    public static YamlConfiguration equipmentGatherStar;
    @InjectYaml(path = "界面/装备进化")
    public static YamlConfiguration equipmentEvolution;
    @InjectYaml(path = "界面/装备锻造")
    public static YamlConfiguration equipmentForging;


    /**
     * Loads the whole 界面 folder as a map of YAML documents, next to the single-file fields above
     * that point at files in the same folder.
     */
    @InjectYaml(path = "界面" , multiple = true)
    public static LinkedHashMap<String , YamlConfiguration> guiYamls;

    /**
     * Declared to run after qualityParameters is loaded, since the putIfAbsent below needs that
     * map to exist.
     */
    @Run(after = "qualityParameters")
    void afterLoad(){
        // The fallback uses the display name §f缺省, where §f is the Minecraft white colour code,
        // and serial number -1.
        QualityParameter qualityParameter = new QualityParameter();
        qualityParameter.setQualityName("§f缺省");
        qualityParameter.setSerialNum(-1);

        // Adds a fallback entry so lookups for Quality.DEFAULT always find parameters when the
        // config does not list it; a configured entry is kept.
        qualityParameters.putIfAbsent(Quality.DEFAULT , qualityParameter);
    }

    /**
     * A fresh map is built on each run, so a reload replaces the earlier results instead of
     * merging with them.
     */
    @Run
    public static void parseMap(){
        gemLevelQualityMappingLoad = new LinkedHashMap<>();
        for (Map.Entry<String, String> entry : gemLevelQualityMapping.entrySet()) {
            // Keys must be decimal integers: parseInt throws NumberFormatException otherwise,
            // which ends the parse partway through. Example: an entry "3" -> name becomes 3 -> the
            // Quality that getQualityByMappingName returns for that name. LinkedHashMap keeps the
            // config's entry order.
            gemLevelQualityMappingLoad.put(Integer.parseInt(entry.getKey()) , Quality.getQualityByMappingName(entry.getValue()));
        }
    }

    @Data
    public static class QualityParameter {
        @ConfigProperty(values = "序号")
        int serialNum;
        @ConfigProperty(values = "变量_品质名称")
        String qualityName;
    }

    public JavaPlugin getPlugin() {
        return TIntensifyPlus.plugin;
    }
    public void loadConfig() {

    }

    /**
     * Creates the handler and prints any exception instead of passing it on, so a failed load
     * leaves instance unchanged and the caller gets no signal.
     */
    public static void load() {
        try {
            instance = new ConfigHandler();
        }catch (Exception e) {
            e.printStackTrace();
        }

    }
}
