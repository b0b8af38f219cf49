/*
 * Models a piece of equipment and converts it to and from an ItemStack. The equipment's state is
 * its config index, quality, talent, gather-star count, talent refresh count, gems by slot and
 * applied scrolls. readFromItemStack rebuilds this state from the item's NBT compound, toEquipment
 * renders a fresh item from the equipment config plus this state, and writeToItemStack stores the
 * state back as NBT. setConfigIndex must run before getEquipmentType or getMaxScroll, because both
 * use the mapper it caches. Gems are keyed by 1-based slot number, while scrolls are an ordered
 * list written under 0-based keys.
 */
package io.dalronia.tintensifyplus.core.itemdata;

import com.tuershen.nbtlibraryfix.NBTLibraryMain;
import com.tuershen.nbtlibraryfix.api.CompoundLibraryApi;
import com.tuershen.nbtlibraryfix.api.NBTTagCompoundApi;
import com.tuershen.nbtlibraryfix.minecraft.nbt.TagBase;
import com.tuershen.nbtlibraryfix.minecraft.nbt.TagCompound;

import io.dalronia.tintensifyplus.config.ConfigHandler;
import io.dalronia.tintensifyplus.config.mapper.EquipmentMapper;
import io.dalronia.tintensifyplus.config.mapper.GemMapper;
import io.dalronia.tintensifyplus.config.mapper.TalentMapper;
import io.dalronia.tintensifyplus.core.ItemGenerate;
import io.dalronia.tintensifyplus.utils.ScriptExecutor;
import io.dalronia.tintensifyplus.utils.ValueFormat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

@Getter
@Setter
@ToString
public class EquipmentData extends ItemData implements Cloneable {
    /**
     * Key into ConfigHandler.equipmentMappers; it goes through setConfigIndex so that the cached
     * mapper stays in step with it.
     */
    public String configIndex;
    public EquipmentMapper.Quality quality;
    public String talent;
    public int gatherStar;
    public int talentRefreshTimes;
    /**
     * Maps a slot number (1 up to the configured gem slot count) to the gem in that slot; it must
     * be set before toEquipment or clone runs.
     */
    public HashMap<Integer, GemData> gems;
    /**
     * Applied scrolls in order; writeToItemStack uses each list index as the scroll's NBT key, and
     * toEquipment counts the scrolls against the quality's limit.
     */
    public List<ScrollData> scrolls;

    /**
     * True when both configIndex and quality match, with null matching null; talent, stars, gems
     * and scrolls are not compared.
     */
    public boolean equalQualityAndType(EquipmentData equipmentData) {
        return Objects.equals(equipmentData.getConfigIndex(), configIndex)
                && Objects.equals(equipmentData.getQuality(), quality);
    }

    @Override
    public EquipmentData clone() {
        EquipmentData equipmentData = new EquipmentData();
        equipmentData.configIndex = configIndex;
        equipmentData.quality = quality;
        equipmentData.talent = talent;
        equipmentData.gatherStar = gatherStar;
        equipmentData.talentRefreshTimes = talentRefreshTimes;
        equipmentData.gems = new HashMap<>(gems);
        equipmentData.scrolls = new ArrayList<>(scrolls);
        return equipmentData;
    }

    /**
     * Applies the same test as equalQualityAndType to a raw name and quality; quality is an enum,
     * so comparing by identity equals comparing by value.
     */
    public boolean isEqualEquipment(String internalName, EquipmentMapper.Quality quality) {
        return Objects.equals(this.configIndex, internalName)
                && this.quality == quality;
    }

    /**
     * Set by setConfigIndex and read by getEquipmentType and getMaxScroll; getEquipmentMapper()
     * looks the mapper up again on every call instead.
     */
    private EquipmentMapper equipmentMapper;

    /**
     * Fails fast with a NullPointerException naming the unknown index, so an item whose config is
     * gone cannot be loaded; the field still keeps the new index when the throw happens.
     */
    public void setConfigIndex(String configIndex) {
        this.configIndex = configIndex;
        this.equipmentMapper = ConfigHandler.equipmentMappers.get(configIndex);
        if (equipmentMapper == null) {
            throw new NullPointerException("不存在装备配置： " + configIndex);
        }
    }

    public EquipmentMapper getEquipmentMapper() {
        return ConfigHandler.equipmentMappers.get(this.configIndex);
    }

    /**
     * Tags every instance with the item type "equipment", which writeToItemStack stores under
     * "type".
     */
    public EquipmentData() {
        super("equipment");
    }

    public EquipmentMapper.EquipmentType getEquipmentType() {
        return equipmentMapper.getItem().getItemType();
    }

    public int getMaxScroll() {
        // Replaces the quality variables in the config's max-scroll text and then parses it, so
        // that text must resolve to a plain integer or parseInt throws.
        return Integer.parseInt(ItemGenerate.getQualityReplaceToValue(this.quality, equipmentMapper.getItem().getMaxScroll()));
    }

    public void addScroll(ScrollData scrollData) {
        scrolls.add(scrollData);
    }

    /**
     * Looks the internal name up in ItemGenerate.equipmentIndex and returns null for an unknown
     * name instead of throwing.
     */
    public static EquipmentMapper.Quality getQuality(String internalName) {
        ItemGenerate.ItemWrapper itemWrapper = ItemGenerate.equipmentIndex.get(internalName);
        if (itemWrapper == null) {
            return null;
        }
        return itemWrapper.getQuality();
    }

    /**
     * Resolves the internal name to a config index through the same index, then to its mapper; the
     * result is null when the name is unknown or the index has no mapper.
     */
    public static EquipmentMapper getEquipmentMapper(String internalName) {
        ItemGenerate.ItemWrapper itemWrapper = ItemGenerate.equipmentIndex.get(internalName);
        if (itemWrapper == null) {
            return null;
        }
        return ConfigHandler.equipmentMappers.get(itemWrapper.getConfigIndex());
    }

    /**
     * Builds a new item from config instead of editing an existing one. Lore lines come in this
     * order: level and type, gather-star word, one line per attribute, gem names with their
     * attributes, empty gem slots, scroll count and recycle money. The display name is then set
     * and the data is written as NBT.
     */
    public ItemStack toEquipment() {
        String configIndex = getConfigIndex();
        EquipmentMapper equipmentMapper = ConfigHandler.equipmentMappers.get(configIndex);
        EquipmentMapper.Quality quality = getQuality();
        EquipmentMapper.Item item = equipmentMapper.getItem();
        ItemStack rawItem = new ItemStack(item.getItemType().material);
        // Takes the base attributes for this quality, or the DEFAULT quality's set when none is
        // configured.
        LinkedHashMap<String, String> attributes = item.getInitialAttributes().get(quality);
        if (attributes == null) {
            attributes = item.getInitialAttributes().get(EquipmentMapper.Quality.DEFAULT);
        }
        // Copied because talent values are merged into it below, which would otherwise alter the
        // shared config map.
        attributes = new LinkedHashMap<>(attributes);
        LinkedHashMap<String, String> scrollAttributesMap = new LinkedHashMap<>();
        List<ScrollData> scrolls = this.getScrolls();
        // Totals scroll bonuses per attribute name. Each value gets its scroll's level substituted
        // and is formatted; a repeated name is combined with the running total, so two scrolls
        // that both give attack end up as addValue(first, second) under one attack key.
        for (int i = 0; i < scrolls.size(); i++) {
            ScrollData scrollData = scrolls.get(i);
            for (Map.Entry<String, String> attributeEntry : scrollData.values.entrySet()) {
                String attributeName = attributeEntry.getKey();
                String attributeValue = ValueFormat.scriptFormatDouble(ItemGenerate.replaceLevel(attributeEntry.getValue(), scrollData.level));
                String accumulatedValue = scrollAttributesMap.get(attributeName);
                if (accumulatedValue == null) {
                    scrollAttributesMap.put(attributeName, attributeValue);
                } else {
                    scrollAttributesMap.put(attributeName, ValueFormat.addValue(accumulatedValue, attributeValue));
                }
            }
        }
        List<String> lore = new ArrayList<>();
        ItemGenerate.add(lore, ConfigHandler.levelTypePlaceholder.replace("%level%", ScriptExecutor.executeScript(ItemGenerate.replaceQualityVariable(quality, item.getLevelLimit()))).replace("%type%", ItemGenerate.replaceQualityVariable(quality, item.getItemType().mappingName)));
        ItemGenerate.add(lore, ItemGenerate.getGatherStarWord(this.gatherStar));

        // Per-item gather-star settings take precedence; otherwise the table for the item type's
        // mapping name is used.
        EquipmentMapper.Item.GatherStar myGatherStar;
        if (item.getGatherStar() != null) {
            myGatherStar = item.getGatherStar();
        } else {
            myGatherStar = ConfigHandler.gatherStarsTypeMapping.get(equipmentMapper.item.getItemType().mappingName);
        }

        LinkedHashMap<String, String> gatherStar = myGatherStar.getAttribute(this.gatherStar);
        LinkedHashMap<String, String> talentMap = new LinkedHashMap<>();
        // Skips talent bonuses for a null talent or the configured non-awakening name. Otherwise
        // the bonuses are looked up by quality and talent and summed into the base attributes, so
        // the main value shown already includes them.
        if (talent != null && !talent.equals(ConfigHandler.nonAwakeningTalentName)) {
            TalentMapper.WeightWrapper weightWrapper = ConfigHandler.talentMapper.talentPool.get(quality).get(talent);
            talentMap = new LinkedHashMap<>(weightWrapper.getMap());
            for (Map.Entry<String, String> entry : talentMap.entrySet()) {
                String key = entry.getKey();
                String s = attributes.get(key);
                if (s == null) {
                    attributes.put(entry.getKey(), entry.getValue());
                } else {
                    s = ValueFormat.addValue(s, entry.getValue());
                    attributes.put(entry.getKey(), s);
                }
            }
        }

        for (Map.Entry<String, String> entry : attributes.entrySet()) {
            String originalAttributeName = entry.getKey();
            String mappingName = ItemGenerate.getAttributeMappingName(originalAttributeName);
            String value = ScriptExecutor.executeScript(entry.getValue());

            // The star formula gets the evaluated base value in place of %基础属性%. An attribute with
            // no star bonus shows zero, with a percent sign when the base value has one: base "5%"
            // gives "0.0%" and base "12" gives "0.0".
            String gatherStarValue = "";
            if (gatherStar != null
                    && gatherStar.get(originalAttributeName) != null) {
                gatherStarValue = ScriptExecutor.executeScript(myGatherStar.replaceGatherStar(gatherStar.get(originalAttributeName), this.gatherStar).replace("%基础属性%", value));
            } else {
                gatherStarValue = value.contains("%") ? "0.0%" : "0.0";
            }

            // Attributes that no scroll touched get the same zero default; scroll totals for names
            // absent from the base attributes are never shown.
            String scrollValue = scrollAttributesMap.get(originalAttributeName);
            if (scrollValue == null) {
                scrollValue = value.contains("%") ? "0.0%" : "0.0";
            }

            // Attributes that received a talent bonus use the awakening template and the rest use
            // the plain one; both fill the same four placeholders.
            String talentValue = talentMap.get(originalAttributeName);
            if (talentValue != null) {
                ItemGenerate.add(lore, ConfigHandler.awakeningMainAttributeTemplate
                        .replace("%attribute_name%", mappingName)
                        .replace("%main_attribute%", ValueFormat.formatDouble(value))
                        .replace("%gather_star_attribute%", ValueFormat.formatDouble(gatherStarValue))
                        .replace("%scroll_attribute%", ValueFormat.formatDouble(scrollValue)));
            } else {
                ItemGenerate.add(lore, ConfigHandler.mainAttributeTemplate
                        .replace("%attribute_name%", mappingName)
                        .replace("%main_attribute%", ValueFormat.formatDouble(value))
                        .replace("%gather_star_attribute%", ValueFormat.formatDouble(gatherStarValue))
                        .replace("%scroll_attribute%", ValueFormat.formatDouble(scrollValue)));
            }
        }
        int maxGemSlot = Integer.parseInt(ItemGenerate.getQualityReplaceToValue(quality, item.getGemSlots()));
        HashMap<Integer, GemData> gems = this.getGems();
        // Gems sit under their slot number, 1 to maxGemSlot, and a slot below a gem may be empty.
        for (int i = 1; i <= maxGemSlot; i++) {
            GemData gemData = getGems().get(i);
            if (gemData != null) {
                GemMapper gemMapper = ConfigHandler.gemMappers.get(gemData.getConfigIndex());
                ItemGenerate.add(lore, "$来$源" + ItemGenerate.getLevelColorPrefix(gemData.level) + ItemGenerate.replaceLevel(gemMapper.getItemName(), gemData.level));
                LinkedHashMap<String, String> attribute = gemMapper.getAttributes().get(String.valueOf(gemData.level));
                if (attribute == null) {
                    attribute = gemMapper.getAttributes().get("缺省");
                }
                for (Map.Entry<String, String> entry : attribute.entrySet()) {
                    String attributeName = entry.getKey();
                    String value = ScriptExecutor.executeScript(ItemGenerate.replaceLevel(entry.getValue(), gemData.level));
                    ItemGenerate.add(lore,
                            ConfigHandler.gemLoreLabel
                                    .replace("%attribute%", ConfigHandler.attributeNameMapping.get(attributeName))
                                    .replace("%value%", value));
                }
            }
        }

        // Pads the remaining slots with empty-slot text, counting gems rather than slot numbers;
        // for example, 3 slots holding 1 gem give 2 empty-slot lines.
        for (int i = gems.size(); i < maxGemSlot; i++) {
            ItemGenerate.add(lore, ConfigHandler.gemSlotText);
        }

        int scroll = Integer.parseInt(ItemGenerate.getQualityReplaceToValue(quality, item.getMaxScroll()));
        // Shows the applied scroll count against the quality's scroll limit.
        ItemGenerate.add(lore, ItemGenerate.replaceQualityVariable(quality,
                ConfigHandler.scrollIntensifyTimes.replace("%times%", String.valueOf(scrolls.size())).replace("%max_times%", String.valueOf(scroll))
        ));

        String recoverValue = ValueFormat.scriptFormatDouble(ItemGenerate.getQualityReplaceToValue(quality, item.getRecoverValue()));
        String recoveryReturnFreeMoney = equipmentMapper.item.getRecoveryReturnFreeMoney();
        ItemGenerate.addRecycleMoney(lore, recoverValue, recoveryReturnFreeMoney);

        ItemMeta itemMeta = rawItem.getItemMeta();
        itemMeta.setLore(lore);

        String displayNameTemplate;
        // The quality's mapping name decides whether the awakening or the non-awakening name
        // template is used.
        if (ConfigHandler.canAwakeningTalent.contains(quality.mappingName)) {
            displayNameTemplate = ConfigHandler.equipmentDisplayNameTemplate;
        } else {
            displayNameTemplate = ConfigHandler.nonAwakenEquipmentDisplayNameTemplate;
        }
        // The stored talent names the item only when it is non-empty and differs from the config's
        // initial talent; otherwise the initial talent fills %talent%.
        if (talent != null && (!talent.isEmpty() && !talent.equals(item.getInitialTalent()))) {
            itemMeta.setDisplayName(displayNameTemplate
                    .replace("%item_name%", ItemGenerate.replaceQualityVariable(quality, item.getItemName()))
                    .replace("%talent%", talent)
                    .replace("%star%", String.valueOf(this.gatherStar)));
        } else {
            itemMeta.setDisplayName(displayNameTemplate
                    .replace("%item_name%", ItemGenerate.replaceQualityVariable(quality, item.getItemName()))
                    .replace("%talent%", item.getInitialTalent())
                    .replace("%star%", String.valueOf(this.gatherStar)));
        }
        ItemGenerate.setNotDisplayMisc(itemMeta);
        rawItem.setItemMeta(itemMeta);
        // Writes the NBT last, so the returned stack carries the state that readFromItemStack will
        // parse.
        return this.writeToItemStack(rawItem);
    }

    /**
     * Returns null for a missing item, air, or a compound marked as another type. An unknown
     * config index or quality name throws instead: setConfigIndex raises a NullPointerException
     * and valueOf raises an IllegalArgumentException.
     */
    public static EquipmentData readFromItemStack(ItemStack item) {
        if (item == null || item.getType() == Material.AIR) {
            return null;
        }
        NBTTagCompoundApi compound = libraryApi.getCompound(item);
        EquipmentData equipmentData = new EquipmentData();

        if (isOtherType(compound, equipmentData)) return null;

        // The config index must be set first, because reading gems and scrolls needs the mapper to
        // know the slot and scroll limits.
        equipmentData.setConfigIndex(compound.getString("configIndex"));
        equipmentData.setQuality(EquipmentMapper.Quality.valueOf(compound.getString("quality")));
        equipmentData.setTalent(compound.getString("talent"));
        equipmentData.setGatherStar(compound.getInt("gatherStar"));
        equipmentData.setTalentRefreshTimes(compound.getInt("talentRefreshTimes"));
        NBTTagCompoundApi gemnbt = compound.getCompound("gems");
        equipmentData.gems = new HashMap<>();
        if (gemnbt != null) {
            String gemSlots = ItemGenerate.getQualityReplaceToValue(equipmentData.quality , equipmentData.getEquipmentMapper().getItem().getGemSlots());
            // Reads only keys "1" up to the quality's gem slot count and ignores any others; each
            // gem found keeps its slot number.
            for(int i = 1; i <= Integer.parseInt(gemSlots); ++i) {
                if (gemnbt.hasKey(String.valueOf(i))) {
                    TagCompound<TagBase> tags = (TagCompound<TagBase>) gemnbt.get(String.valueOf(i));
                    GemData gemData = GemData.readFromNbt(tags);
                    equipmentData.gems.put(i, gemData);
                }
            }
        }
        NBTTagCompoundApi scrollsnbt = compound.getCompound("scrolls");
        equipmentData.scrolls = new ArrayList<>();
        if (scrollsnbt != null) {
            String maxScrolls = ItemGenerate.getQualityReplaceToValue(equipmentData.quality, equipmentData.getEquipmentMapper().getItem().getMaxScroll());
            // Reads scroll keys "0" to max-1 in order and appends them, so a missing key closes
            // the gap instead of leaving an empty position.
            for(int i = 0; i < Integer.parseInt(maxScrolls); ++i) {
                if (scrollsnbt.hasKey(String.valueOf(i))) {
                    TagCompound<TagBase> tags = (TagCompound<TagBase>) scrollsnbt.get(String.valueOf(i));
                    ScrollData scrollData = ScrollData.readFromNbt(tags);
                    equipmentData.scrolls.add(scrollData);
                }
            }
        }
        return equipmentData;
    }

    /**
     * Shared NBT library handle, taken from NBTLibraryMain when the class loads.
     */
    public static CompoundLibraryApi libraryApi = NBTLibraryMain.libraryApi;

    @Override
    public ItemStack writeToItemStack(ItemStack item) {
        NBTTagCompoundApi compound = libraryApi.getCompound(item);
        compound.setString("configIndex", this.configIndex);
        compound.setString("quality", this.quality.name());
        compound.setString("talent", this.talent);
        compound.setString("type", type);
        compound.setInt("gatherStar", this.gatherStar);
        compound.setInt("talentRefreshTimes", this.talentRefreshTimes);

        if (this.gems != null && !this.gems.isEmpty()) {
            TagCompound<TagBase> tagBaseTagCompound = new TagCompound<>();
            for (Map.Entry<Integer, GemData> entry : this.gems.entrySet()) {
                TagCompound<TagBase> nbtCompound = entry.getValue().getNBTCompound();
                tagBaseTagCompound.set(String.valueOf(entry.getKey()), nbtCompound);
            }
            compound.set("gems", tagBaseTagCompound);
        }
        if (this.scrolls != null && !this.scrolls.isEmpty()) {
            TagCompound<TagBase> tagBaseTagCompound = new TagCompound<>();
            for (int i = 0; i < this.scrolls.size(); i++) {
                ScrollData scrollData = this.scrolls.get(i);
                TagCompound<TagBase> nbtCompound = scrollData.getNBTCompound();
                tagBaseTagCompound.set(String.valueOf(i), nbtCompound);
            }
            compound.set("scrolls", tagBaseTagCompound);
        }
        return libraryApi.setCompound(item, compound);
    }
}
