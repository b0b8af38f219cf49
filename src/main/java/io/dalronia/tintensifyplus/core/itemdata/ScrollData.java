/*
 * Represents a scroll item: a config key, a level, an entry count and a map from attribute names
 * to value templates, converted to and from an ItemStack and a bare NBT compound. setConfigIndex
 * resolves the ScrollMapper, which the rate, cost, name, return and lore methods read, with the
 * level substituted into its templates and numeric values evaluated by ScriptExecutor. Unlike a
 * gem, the attributes live on the instance and are stored under "attributes", so toScroll and
 * getNBTCompound iterate values and need it set. readItemStack returns null for a null item or one
 * whose type tag is not "scroll".
 */
package io.dalronia.tintensifyplus.core.itemdata;

import com.tuershen.nbtlibraryfix.NBTLibraryMain;
import com.tuershen.nbtlibraryfix.api.NBTTagCompoundApi;
import com.tuershen.nbtlibraryfix.minecraft.nbt.TagBase;
import com.tuershen.nbtlibraryfix.minecraft.nbt.TagCompound;
import com.tuershen.nbtlibraryfix.minecraft.nbt.TagInt;
import com.tuershen.nbtlibraryfix.minecraft.nbt.TagString;

import io.dalronia.tintensifyplus.config.ConfigHandler;
import io.dalronia.tintensifyplus.config.mapper.EquipmentMapper;
import io.dalronia.tintensifyplus.config.mapper.ScrollMapper;
import io.dalronia.tintensifyplus.core.ItemGenerate;
import io.dalronia.tintensifyplus.gui.IntensifyGUI;
import io.dalronia.tintensifyplus.utils.ScriptExecutor;
import io.dalronia.tintensifyplus.utils.ValueFormat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import net.minecraft.server.v1_12_R1.NBTTagCompound;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

@ToString
public class ScrollData extends ItemData {

    /**
     * Fixes the type tag to "scroll", which readItemStack checks through isOtherType.
     */
    public ScrollData() {
        super("scroll");
    }

    @Getter
    public String configIndex;
    @Setter
    @Getter
    public int level;
    @Setter
    @Getter
    public int entryAmount;
    /**
     * Maps an attribute key to its value template. LinkedHashMap keeps insertion order, so the
     * order in which a reader fills it becomes the lore order in toScroll.
     */
    @Setter
    @Getter
    public LinkedHashMap<String, String> values;
    @Setter
    @Getter
    private ScrollMapper scrollMapper;

    /**
     * An unknown key throws NullPointerException naming the key, after configIndex has already
     * been assigned.
     */
    public void setConfigIndex(String configIndex) {
        this.configIndex = configIndex;
        this.scrollMapper = ConfigHandler.scrollMappers.get(configIndex);
        if (scrollMapper == null)
            throw new NullPointerException("不存在卷轴配置： " + configIndex);
    }

    /**
     * The level is substituted into the template, the script is evaluated, and the result is
     * parsed as a double; a non-numeric result throws NumberFormatException. The two cost getters
     * below work the same way.
     */
    public double getSuccessRate() {
        return Double.parseDouble(ScriptExecutor.executeScript(ItemGenerate.replaceLevel(scrollMapper.getSuccessRate(), level)));
    }

    public double getCostMoney() {
        return Double.parseDouble(ScriptExecutor.executeScript(ItemGenerate.replaceLevel(scrollMapper.getCostMoney(), level)));
    }

    public double getDisassemblyCostMoney() {
        return Double.parseDouble(ScriptExecutor.executeScript(ItemGenerate.replaceLevel(scrollMapper.getDisassemblyCostMoney(), level)));
    }

    public String getItemDisplayName() {
        return ItemGenerate.replaceLevel(scrollMapper.getItemName(), level);
    }

    /**
     * Produces two lines: the formatted disassembly cost, then the return item's display name, or
     * a "none" line when getReturnItem yields null.
     */
    public List<String> disassemblyDisplay() {
        String disassemblyCostMoney = ValueFormat.formatDouble(getDisassemblyCostMoney());
        ArrayList<String> result = new ArrayList<>();
        result.add("拆卸消耗金币： " + disassemblyCostMoney);
        ItemStack item = getReturnItem();
        if (item == null)
            result.add("返还： 无");
        else
            result.add("返还： " + item.getItemMeta().getDisplayName());
        return result;
    }

    /**
     * Tries the level key first, then the default key. A returned value equal to the scroll
     * sentinel yields a fresh copy of this scroll via toScroll. Any other name is resolved through
     * IntensifyGUI.main.getAllItem. Null is returned when the default lookup also comes back null.
     */
    public ItemStack getReturnItem() {
        String returnItemName = ItemGenerate.replaceLevel(scrollMapper.getDisassemblyReturn().get(String.valueOf(this.level)), this.level);
        if (returnItemName == null) {
            returnItemName = ItemGenerate.replaceLevel(scrollMapper.getDisassemblyReturn().get("缺省"), this.level);
            if (returnItemName == null)
                return null;
            else if (returnItemName.equals("此卷轴"))
                return toScroll();
        } else if (returnItemName.equals("此卷轴"))
            return toScroll();
        return IntensifyGUI.main.getAllItem(ItemGenerate.replaceLevel(returnItemName, this.level));
    }

    /**
     * Follows the same lore layout as a gem, but the attribute lines come from this instance's
     * values map rather than the mapper, so two scrolls of one config can show different
     * attributes. The mapper is looked up again here into a local that shadows the field.
     */
    public ItemStack toScroll() {
        ScrollMapper scrollMapper = ConfigHandler.scrollMappers.get(configIndex);
        ItemStack itemStack = new ItemStack(Material.SLIME_BALL);
        ItemMeta itemMeta = itemStack.getItemMeta();
        List<String> lore = new ArrayList<>();
        ItemGenerate.add(lore, "§f卷轴");
        ItemGenerate.add(lore, ConfigHandler.qualityParameters.get(ItemGenerate.getQualityByLevel(level)).getQualityName());
        // Each stored value is still a template, so the level is substituted and the script is
        // evaluated at display time.
        for (Map.Entry<String, String> entry : this.values.entrySet()) {
            String mappingName = ConfigHandler.attributeNameMapping.get(entry.getKey());
            String value = ScriptExecutor.executeScript(ItemGenerate.replaceLevel(entry.getValue(), level));
            ItemGenerate.add(lore, String.format("%s: +%s ", mappingName, value));
        }
        List<String> acquisitionMethods = scrollMapper.getAcquisitionMethods().get(String.valueOf(level));
        if (acquisitionMethods == null) {
            acquisitionMethods = scrollMapper.getAcquisitionMethods().get("缺省");
        }
        // Copies the configured list so that prefixing does not change the mapper's own list
        // between builds.
        acquisitionMethods = new ArrayList<>(acquisitionMethods);
        for (int i = 0; i < acquisitionMethods.size(); i++) {
            acquisitionMethods.set(i, "§7$来$源" + acquisitionMethods.get(i));
        }
        lore.addAll(acquisitionMethods);
        List<String> itemDescription = scrollMapper.getItemDescription().get(String.valueOf(level));
        if (itemDescription == null) {
            itemDescription = scrollMapper.getItemDescription().get("缺省");
        }
        itemDescription = new ArrayList<>(itemDescription);
        for (int i = 0; i < itemDescription.size(); i++) {
            itemDescription.set(i, "§7" + itemDescription.get(i) + "$副");
        }
        lore.addAll(itemDescription);
        // Only the recycle amount is run as a script; the free-money template just has the level
        // substituted.
        String recycleMoney = ScriptExecutor.executeScript(ItemGenerate.replaceLevel(scrollMapper.getRecycleMoney(), level));
        ItemGenerate.addMiscItemRecoveryMoney(ItemGenerate.replaceLevel(scrollMapper.recoveryReturnFreeMoney, level), recycleMoney, lore);
        itemMeta.setLore(lore);
        itemMeta.setDisplayName(ItemGenerate.getLevelColorPrefix(level) + ItemGenerate.replaceLevel(scrollMapper.getItemName(), level));
        ItemGenerate.setNotDisplayMisc(itemMeta);
        itemStack.setItemMeta(itemMeta);
        return writeToItemStack(itemStack);
    }

    /**
     * Uses the same keys as writeToItemStack, with the attributes nested as a compound of strings.
     * Unlike the writer, it always adds the attributes compound, even when the map is empty.
     */
    public TagCompound<TagBase> getNBTCompound() {
        TagCompound<TagBase> tagCompound = new TagCompound<>();
        TagString tagString = new TagString();
        tagString.setData(getConfigIndex());
        tagCompound.setString("configIndex", tagString);
        TagInt tagInt = new TagInt();
        tagInt.setData(getLevel());
        tagCompound.setString("level", tagInt);
        TagInt tagEntryAmount = new TagInt();
        tagEntryAmount.setData(getEntryAmount());
        tagCompound.setInt("entryAmount", tagEntryAmount);
        TagCompound<TagBase> values = new TagCompound<>();
        for (Map.Entry<String, String> entry : this.values.entrySet()) {
            TagString attributeTag = new TagString();
            attributeTag.setData(entry.getValue());
            values.setString(entry.getKey(), attributeTag);
        }
        tagCompound.set("attributes", values);
        return tagCompound;
    }

    /**
     * Reads the equipment type from the mapper, so it needs setConfigIndex to have succeeded
     * first.
     */
    public EquipmentMapper.EquipmentType getEquipmentType() {
        return getScrollMapper().getType();
    }

    @Override
    public ItemStack writeToItemStack(ItemStack item) {
        NBTTagCompoundApi compound = NBTLibraryMain.libraryApi.getCompound(item);
        compound.setString("type", type);
        compound.setString("configIndex", configIndex);
        compound.setInt("level", level);
        compound.setInt("entryAmount", entryAmount);
        // Leaves out the attributes compound when there are no values, so such an item carries
        // only the scalar fields.
        if (values != null && !values.isEmpty()) {
            TagCompound<TagBase> tagCompound = new TagCompound<>();
            for (Map.Entry<String, String> entry : values.entrySet()) {
                TagString tagString = new TagString();
                tagString.setData(entry.getValue());
                tagCompound.setString(entry.getKey(), tagString);
            }
            compound.set("attributes", tagCompound);
        }
        return NBTLibraryMain.libraryApi.setCompound(item, compound);
    }

    /**
     * Rebuilds every field from a bare compound. Each stored attribute is cast to TagString, so
     * any other tag type under "attributes" fails with ClassCastException.
     */
    public static ScrollData readFromNbt(TagCompound<TagBase> tags) {
        ScrollData scrollData = new ScrollData();
        scrollData.setConfigIndex(tags.getString("configIndex").getData());
        scrollData.setLevel(tags.getInt("level").getData());
        scrollData.setEntryAmount(tags.getInt("entryAmount").getData());
        scrollData.values = new LinkedHashMap<>();
        // The library returns a raw map, so each entry is cast and its value is fetched again by
        // key.
        Map attribute = tags.getCompound("attributes").getMap();
        for (Object entry : attribute.entrySet()) {
            Map.Entry<String, Object> attributeEntry = (Map.Entry<String, Object>) entry;
            TagString attributeValue = (TagString) attribute.get(attributeEntry.getKey());
            scrollData.values.put(attributeEntry.getKey(), attributeValue.getData());
        }
        return scrollData;
    }

    /**
     * Handles a null item up front, and returns null for other item types before any field is
     * read.
     */
    public static ScrollData readItemStack(ItemStack item) {
        if (item == null)
            return null;
        NBTTagCompoundApi compound = NBTLibraryMain.libraryApi.getCompound(item);
        ScrollData scrollData = new ScrollData();
        if (isOtherType(compound, scrollData))
            return null;
        scrollData.setConfigIndex(compound.getString("configIndex"));
        scrollData.setLevel(compound.getInt("level"));
        scrollData.setEntryAmount(compound.getInt("entryAmount"));
        // Unwraps to the server's v1_12_R1 compound in order to list the attribute keys, which
        // ties this path to that server version's classes.
        NBTTagCompound attributeTag = (NBTTagCompound) compound.getCompound("attributes").getNMSCompound();
        scrollData.values = new LinkedHashMap<>();
        // c() returns the key set of the NMS compound
        for (String s : attributeTag.c()) {
            // Each value is read as text, matching the TagString values that writeToItemStack
            // stores.
            scrollData.values.put(s, attributeTag.getString(s));
        }
        return scrollData;
    }
}
