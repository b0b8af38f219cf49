/*
 * Describes a gem item by a config key and a level, and converts that pair into a display item and
 * back. Setting the config index looks up the gem's mapper in ConfigHandler. The return item,
 * disassembly cost and toGem all read that mapper, with the level substituted into its templates,
 * so setConfigIndex must run before any of them. writeToItemStack stores the pair on an ItemStack
 * through the NBT library, and readItemStack reads it back, rejecting items whose type tag is not
 * "gem". readFromNbt and getNBTCompound do the same over a bare tag compound.
 */
package io.dalronia.tintensifyplus.core.itemdata;

import com.tuershen.nbtlibraryfix.NBTLibraryMain;
import com.tuershen.nbtlibraryfix.api.NBTTagCompoundApi;
import com.tuershen.nbtlibraryfix.minecraft.nbt.TagBase;
import com.tuershen.nbtlibraryfix.minecraft.nbt.TagCompound;
import com.tuershen.nbtlibraryfix.minecraft.nbt.TagInt;
import com.tuershen.nbtlibraryfix.minecraft.nbt.TagString;

import io.dalronia.tintensifyplus.config.ConfigHandler;
import io.dalronia.tintensifyplus.config.mapper.GemMapper;
import io.dalronia.tintensifyplus.core.ItemGenerate;
import io.dalronia.tintensifyplus.utils.ScriptExecutor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

@ToString
public class GemData extends ItemData {

    /**
     * Fixes the type tag to "gem", which readItemStack checks through isOtherType.
     */
    public GemData() {
        super("gem");
    }

    @Getter
    public String configIndex;
    @Setter
    @Getter
    public int level;
    @Setter
    @Getter
    private GemMapper gemMapper;

    /**
     * Keeps the mapper in step with the index. An unknown key throws NullPointerException naming
     * the key, after configIndex has already been assigned.
     */
    public void setConfigIndex(String configIndex) {
        this.configIndex = configIndex;
        this.gemMapper = ConfigHandler.gemMappers.get(this.configIndex);
        if (this.gemMapper == null)
            throw new NullPointerException("不存在宝石映射配置：" + configIndex);
    }

    /**
     * Looks up the template by the level as text, so level 3 uses key "3". If that key is absent
     * it falls back to the default key, and it returns null when neither exists. The level is then
     * substituted into the chosen template.
     */
    public String getReturnItem() {
        String returnItem = gemMapper.getReturnItems().get(String.valueOf(level));
        if (returnItem == null) {
            returnItem = gemMapper.getReturnItems().get("缺省");
            if (returnItem == null)
                return null;
        }
        return ItemGenerate.replaceLevel(returnItem, level);
    }

    /**
     * The level is substituted into the cost template, ScriptExecutor evaluates it, and the result
     * text is parsed as a double, so a non-numeric result throws NumberFormatException.
     */
    public double getDisassemblyCostMoney() {
        return Double.parseDouble(ScriptExecutor.executeScript(ItemGenerate.replaceLevel(gemMapper.disassemblyCostMoney, level)));
    }

    /**
     * Builds the lore in a fixed order: kind line, quality name for the level, one line per
     * attribute, acquisition lines, description lines, then recovery-money lines. It then sets the
     * name and flags and stamps the NBT fields onto the stack.
     */
    public ItemStack toGem() {
        ItemStack itemStack = new ItemStack(Material.SLIME_BALL);
        ItemMeta itemMeta = itemStack.getItemMeta();
        List<String> lore = new ArrayList<>();
        ItemGenerate.add(lore, "§f宝石");
        ItemGenerate.add(lore, ConfigHandler.qualityParameters.get(ItemGenerate.getQualityByLevel(level)).getQualityName());
        // A level-specific attribute set replaces the default set entirely; the two are not
        // merged.
        LinkedHashMap<String, String> attribute = gemMapper.getAttributes().get(String.valueOf(level));
        if (attribute == null) {
            attribute = gemMapper.getAttributes().get("缺省");
        }
        for (Map.Entry<String, String> entry : attribute.entrySet()) {
            String mappingName = ConfigHandler.attributeNameMapping.get(entry.getKey());
            // Each value is a level template run as a script, so the lore shows the computed
            // result rather than the formula.
            String value = ScriptExecutor.executeScript(ItemGenerate.replaceLevel(entry.getValue(), level));
            ItemGenerate.add(lore, String.format("%s: +%s ", mappingName, value));
        }
        List<String> acquisitionMethods = gemMapper.getAcquisitionMethods().get(String.valueOf(level));
        if (acquisitionMethods == null) {
            acquisitionMethods = gemMapper.getAcquisitionMethods().get("缺省");
        }
        // Copies the configured list before prefixing, so the mapper's own list is not altered
        // each time an item is built.
        acquisitionMethods = new ArrayList<>(acquisitionMethods);
        for (int i = 0; i < acquisitionMethods.size(); i++) {
            acquisitionMethods.set(i, "§7$来$源" + acquisitionMethods.get(i));
        }
        lore.addAll(acquisitionMethods);
        List<String> itemDescription = gemMapper.getItemDescription().get(String.valueOf(level));
        if (itemDescription == null) {
            itemDescription = gemMapper.getItemDescription().get("缺省");
        }
        itemDescription = new ArrayList<>(itemDescription);
        for (int i = 0; i < itemDescription.size(); i++) {
            itemDescription.set(i, "§7" + itemDescription.get(i) + "$副");
        }
        lore.addAll(itemDescription);
        // The recycle amount is evaluated as a script, while the free-money template only has the
        // level substituted before both are passed on.
        String recycleMoney = ScriptExecutor.executeScript(ItemGenerate.replaceLevel(gemMapper.getRecycleMoney(), level));
        ItemGenerate.addMiscItemRecoveryMoney(ItemGenerate.replaceLevel(gemMapper.recoveryReturnFreeMoney, level), recycleMoney, lore);
        itemMeta.setLore(lore);
        itemMeta.setDisplayName(ItemGenerate.getLevelColorPrefix(level) + ItemGenerate.replaceLevel(gemMapper.getItemName(), level));
        ItemGenerate.setNotDisplayMisc(itemMeta);
        itemStack.setItemMeta(itemMeta);
        return writeToItemStack(itemStack);
    }

    /**
     * setConfigIndex runs first and throws for an unknown key, so an invalid index fails before
     * the level is read.
     */
    public static GemData readFromNbt(TagCompound<TagBase> tags) {
        GemData gemData = new GemData();
        gemData.setConfigIndex(tags.getString("configIndex").getData());
        gemData.setLevel(tags.getInt("level").getData());
        return gemData;
    }

    public TagCompound<TagBase> getNBTCompound() {
        TagCompound<TagBase> tagCompound = new TagCompound<>();
        TagString tagString = new TagString();
        tagString.setData(getConfigIndex());
        tagCompound.setString("configIndex", tagString);
        TagInt tagInt = new TagInt();
        tagInt.setData(getLevel());
        tagCompound.setString("level", tagInt);
        return tagCompound;
    }

    @Override
    public ItemStack writeToItemStack(ItemStack item) {
        NBTTagCompoundApi compound = NBTLibraryMain.libraryApi.getCompound(item);
        // Writes the type tag that readItemStack checks, alongside the two fields needed to
        // rebuild the object.
        compound.setString("type", type);
        compound.setString("configIndex", configIndex);
        compound.setInt("level", level);
        return NBTLibraryMain.libraryApi.setCompound(item, compound);
    }

    /**
     * Returns null when the type tag is not "gem". Otherwise it rebuilds the object, which can
     * still throw if the stored index has no mapper.
     */
    public static GemData readItemStack(ItemStack item) {
        NBTTagCompoundApi compound = NBTLibraryMain.libraryApi.getCompound(item);
        GemData gemData = new GemData();
        if (isOtherType(compound, gemData))
            return null;
        gemData.setConfigIndex(compound.getString("configIndex"));
        gemData.setLevel(compound.getInt("level"));
        return gemData;
    }
}
