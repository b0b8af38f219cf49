/*
 * Holds one gem's settings as read from configuration, with each annotated field bound to the
 * config key named in its @ConfigProperty, such as "镶嵌成功率" for the embed success rate. Costs,
 * rates and the level range are kept as raw strings. Attributes, returned items, acquisition
 * methods and descriptions are LinkedHashMaps, so they keep the order of their keys. Lombok @Data
 * generates the accessors, equals, hashCode and toString.
 */
package io.dalronia.tintensifyplus.config.mapper;

import io.dalronia.aoitoriproject.config.ConfigProperties;
import io.dalronia.aoitoriproject.config.ConfigProperty;
import io.dalronia.aoitoriproject.config.NullableProperty;
import lombok.Data;
import lombok.ToString;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 宝石映射器，保存着每一个宝石的配置
 */
@ConfigProperties
@Data
@ToString(callSuper = true)
public class GemMapper {

    // 索引
    public String index;

    // 宝石内部名
    @ConfigProperty(values = "内部名")
    public String internalName;

    // 物品名
    @ConfigProperty(values = "物品名")
    public String itemName;

    // 等级范围
    @ConfigProperty(values = "等级范围")
    public String levelRange;

    // 宝石属性
    @ConfigProperty(values = "属性")
    public LinkedHashMap<String, LinkedHashMap<String,String>> attributes;

    // 镶嵌消耗金币数量
    @ConfigProperty(values = "镶嵌消耗金币数量")
    public String embedCostMoney;

    // 拆卸消耗金币数量
    @ConfigProperty(values = "拆卸消耗金币数量")
    public String disassemblyCostMoney;

    // 回收金币
    @ConfigProperty(values = "回收金币")
    public String RecycleMoney;

    // 宝石的镶嵌成功率
    @ConfigProperty(values = "镶嵌成功率")
    public String embedSuccessRate;

    // 返还道具
    @ConfigProperty(values = "返还道具")
    public LinkedHashMap<String, String> returnItems;

    // 宝石获取途径
    @ConfigProperty(values = "获取途径")
    public LinkedHashMap<String, List<String>> acquisitionMethods;

    // 物品描述
    @ConfigProperty(values = "物品描述")
    public LinkedHashMap<String, List<String>> itemDescription;

    @NullableProperty
    @ConfigProperty(values = "回收提供非绑定金币")
    public String recoveryReturnFreeMoney;

}
