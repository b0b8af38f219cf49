/*
 * Holds one scroll configuration resolved for a single level. The constructor stores the source
 * ScrollMapper and the level, and derives internalName by passing the scroll's internal name and
 * the level to ItemGenerate.replaceLevel. Every other field keeps its default until it is assigned
 * from outside.
 */
package io.dalronia.tintensifyplus.config.cache;

import io.dalronia.tintensifyplus.config.mapper.EquipmentMapper;
import io.dalronia.tintensifyplus.config.mapper.ScrollMapper;
import io.dalronia.tintensifyplus.core.ItemGenerate;

import java.util.LinkedHashMap;

public class ScrollCacheMapper {
    public ScrollMapper scrollMapper;
    public int level;
    public String internalName;
    public String itemName;
    public boolean bind;
    public EquipmentMapper.EquipmentType type;
    public double costMoney;
    public double successRate;

    public LinkedHashMap<String, Double> entryAmountWeights;

    public ScrollCacheMapper(ScrollMapper scrollMapper, int level) {
        this.scrollMapper = scrollMapper;
        this.level = level;

        this.internalName = ItemGenerate.replaceLevel(scrollMapper.internalName, level);
    }
}
