/*
 * Holds an evolution stone's config index and quality and moves them to and from an item's NBT
 * compound under the type "evolution". The stone's settings come from the equipment config for
 * that index and are looked up on first use.
 */
package io.dalronia.tintensifyplus.core.itemdata;

import com.tuershen.nbtlibraryfix.NBTLibraryMain;
import com.tuershen.nbtlibraryfix.api.NBTTagCompoundApi;

import io.dalronia.tintensifyplus.config.ConfigHandler;
import io.dalronia.tintensifyplus.config.mapper.EquipmentMapper;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

@Getter
@Setter
@ToString
public class EvolutionData extends ItemData {
    public String configIndex;
    public EquipmentMapper.Quality quality;

    private EquipmentMapper.Item.EvolutionStone evolutionMapper;

    public EvolutionData() {
        super("evolution");
    }

    /**
     * Caches the stone settings after the first lookup, so configIndex must be set beforehand and
     * a later change to it is not reflected.
     */
    public EquipmentMapper.Item.EvolutionStone getEvolutionMapper() {
        if (evolutionMapper == null) {
            evolutionMapper = ConfigHandler.equipmentMappers.get(this.configIndex).getItem().getEvolutionStone();
        }
        return evolutionMapper;
    }

    @Override
    public ItemStack writeToItemStack(ItemStack item) {
        NBTTagCompoundApi compound = NBTLibraryMain.libraryApi.getCompound(item);
        compound.setString("configIndex", configIndex);
        compound.setString("quality", this.quality.name());
        compound.setString("type", this.type);
        return NBTLibraryMain.libraryApi.setCompound(item, compound);
    }

    /**
     * Returns null for a missing item or air; an unknown quality name makes valueOf throw.
     */
    public static EvolutionData readFromItemStack(ItemStack item) {
        if (item == null || item.getType() == Material.AIR) {
            return null;
        }
        NBTTagCompoundApi compound = NBTLibraryMain.libraryApi.getCompound(item);
        EvolutionData data = new EvolutionData();
        // Any other kind of item is not an evolution stone.
        if (isOtherType(compound, data)) return null;
        data.configIndex = compound.getString("configIndex");
        data.quality = EquipmentMapper.Quality.valueOf(compound.getString("quality"));
        return data;
    }
}
