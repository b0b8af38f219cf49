/*
 * Holds one scroll's settings as read from configuration, with each annotated field bound to the
 * config key given in its @ConfigProperty. The scroll's type reuses EquipmentMapper.EquipmentType,
 * so scrolls are classified by the same enum as equipment. Costs, the success rate and the level
 * range stay as raw strings, while the entries are a list. The disassembly returns, acquisition
 * methods and descriptions are LinkedHashMaps that keep their key order.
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
 * 卷轴映射器，保存着每一个卷轴的配置
 */
@ConfigProperties
@Data
@ToString(callSuper = true)
public class ScrollMapper {

    // 索引
    public String index;

    // 等级范围
    @ConfigProperty(values = "等级范围")
    public String levelRange;

    // 卷轴内部名
    @ConfigProperty(values = "内部名")
    public String internalName;

    // 物品名
    @ConfigProperty(values = "物品名")
    public String itemName;

    // 卷轴类型
    @ConfigProperty(values = "类型")
    public EquipmentMapper.EquipmentType type;

    // 使用卷轴花费金币
    @ConfigProperty(values = "消耗金币")
    public String costMoney;

    // 卷轴的成功概率
    @ConfigProperty(values = "成功概率")
    public String successRate;

    // 卷轴具有的词条
    @ConfigProperty(values = "词条")
    public List<String> entry;

    // 卷轴拆卸花费金币
    @ConfigProperty(values = "拆卸消耗金币")
    public String disassemblyCostMoney;

    // 卷轴拆卸返还
    @ConfigProperty(values = "拆卸返还")
    public LinkedHashMap<String,String> disassemblyReturn;

    // 卷轴获取途径
    @ConfigProperty(values = "获取途径")
    public LinkedHashMap<String, List<String>> acquisitionMethods;

    // 物品描述
    @ConfigProperty(values = "物品描述")
    public LinkedHashMap<String, List<String>> itemDescription;

    // 回收金币
    @ConfigProperty(values = "回收金币")
    public String RecycleMoney;

    @NullableProperty
    @ConfigProperty(values = "回收提供非绑定金币")
    public String recoveryReturnFreeMoney;

}
