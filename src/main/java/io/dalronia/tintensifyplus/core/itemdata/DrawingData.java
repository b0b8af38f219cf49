/*
 * Stores drawing data in the item's tags (configIndex, quality, drawingType and type) and rebuilds
 * it from them. From configIndex and drawingType, getDrawing finds the Drawing in the config and
 * keeps it. The material, money and probability methods then read that Drawing for the stored
 * quality. readFromItemStack, or the setters, must fill the fields before any of these are called.
 */
package io.dalronia.tintensifyplus.core.itemdata;

import com.tuershen.nbtlibraryfix.NBTLibraryMain;
import com.tuershen.nbtlibraryfix.api.NBTTagCompoundApi;

import io.dalronia.aoitoriwarehouse.AoitoriWarehouse;
import io.dalronia.aoitoriwarehouse.AoitoriWarehouseAPI;
import io.dalronia.tintensifyplus.config.ConfigHandler;
import io.dalronia.tintensifyplus.config.mapper.EquipmentMapper;
import io.dalronia.tintensifyplus.core.ItemGenerate;
import io.dalronia.tintensifyplus.gui.IntensifyGUI;

import java.util.List;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class DrawingData extends ItemData {

    public String configIndex;
    public EquipmentMapper.Quality quality;
    public DrawingType drawingType;

    public EquipmentMapper.Drawing drawing;

    public ItemStack getForgingItem(){

        return IntensifyGUI.main.getAllItem(ItemGenerate.replaceQualityVariable(quality,getDrawing().getForgingItem()));
    }

    public AoitoriWarehouseAPI.RequirementItem getRequiredItemMap(Player whoClicked) {
        //第一步, 获取打造材料
        Map<EquipmentMapper.Quality, List<String>> material = getDrawing().getMaterial();

        // Uses the list for this quality; if there is none it uses the DEFAULT list; if that is
        // also missing it returns null instead of a requirement.
        List<String> stringList = material.get(quality);
        if(stringList == null){
            stringList = material.get(EquipmentMapper.Quality.DEFAULT);
            if(stringList == null){
                return null;
            }
        }

        AoitoriWarehouseAPI.RequirementItem requirementItem = AoitoriWarehouse.aoitoriWarehouseAPI.getRequirementItem(whoClicked);
        for (String eachMaterial : stringList) {
            // Each entry has the form "index<->count": for "x<->3", "x" goes through quality
            // replacement and then item lookup, and 3 is parsed as the amount. An unknown item
            // throws, and a count that is not a number throws in parseInt.
            String[] split = eachMaterial.split("<->"); //0 itemIndex; 1 数量
            ItemStack itemStack = IntensifyGUI.main.getAllItem(ItemGenerate.replaceQualityVariable(quality,split[0]));
            if(itemStack == null){
                throw new NullPointerException(" 不存在物品： " + eachMaterial);
            }
            requirementItem.addItemStack(itemStack,Integer.parseInt(split[1]));
        }

        return requirementItem;
    }

    public double getCostMoney() {
        String costMoneyString = ItemGenerate.getQualityReplaceToValue(quality, getDrawing().getConsumeMoney());

        // The quality-replaced string must parse as a double, or NumberFormatException is thrown;
        // getProbability works the same way.
        return Double.parseDouble(costMoneyString);
    }

    public double getProbability() {
        String probabilityString = ItemGenerate.getQualityReplaceToValue(quality, getDrawing().getSuccessProbability());

        return Double.parseDouble(probabilityString);
    }


    public DrawingData() {
        // Passes "drawing" as the type, which writeToItemStack stores and isOtherType later
        // checks.
        super("drawing");
    }

    public static DrawingData readFromItemStack(ItemStack itemStack) {
        if (itemStack == null) {
            return null;
        }

        NBTTagCompoundApi compound = NBTLibraryMain.libraryApi.getCompound(itemStack);

        DrawingData drawingData = new DrawingData();
        // Returns null for a stack whose tags mark another item type, so callers must check for
        // null.
        if (isOtherType(compound,drawingData)) {
            return null;
        }

        drawingData.setConfigIndex(compound.getString("configIndex"));
        // valueOf throws if the stored name is not a constant of the enum.
        drawingData.setQuality(EquipmentMapper.Quality.valueOf(compound.getString("quality")));
        drawingData.setDrawingType(DrawingType.valueOf(compound.getString("drawingType")));

        return drawingData;
    }

    //缓存技术, 节省性能
    public EquipmentMapper.Drawing getDrawing(){
        // 使用缓存技术. 如已存在缓存, 直接返回
        if(drawing != null){
            // Once set, the cached Drawing is kept even if configIndex or drawingType change
            // later; only setDrawing replaces it.
            return drawing;
        }

        if(this.drawingType == DrawingType.EQUIPMENT){
            drawing = ConfigHandler.equipmentMappers.get(configIndex).getDrawing();
            return drawing;
        }

        if(this.drawingType == DrawingType.EVOLUTION_STONE){
            drawing = ConfigHandler.equipmentMappers.get(configIndex).getItem().getEvolutionStone().getDrawing();
            return drawing;
        }

        // Reached only when drawingType is null; nothing is cached, so the next call looks again.
        return null;
    }

    @Override
    public ItemStack writeToItemStack(ItemStack itemStack) {
        NBTTagCompoundApi compound = NBTLibraryMain.libraryApi.getCompound(itemStack);

        compound.setString("configIndex",configIndex);
        compound.setString("quality",quality.name());
        compound.setString("drawingType", drawingType.name());

        // The type tag is written as well, so readFromItemStack can check it again through
        // isOtherType.
        compound.setString("type",type);

        return NBTLibraryMain.libraryApi.setCompound(itemStack,compound);
    }

    public enum DrawingType {
        EQUIPMENT,
        EVOLUTION_STONE
    }

    public void setConfigIndex(String configIndex) {
        this.configIndex = configIndex;
    }

    public void setQuality(EquipmentMapper.Quality quality) {
        this.quality = quality;
    }

    public void setDrawingType(DrawingType drawingType) {
        this.drawingType = drawingType;
    }

    public void setDrawing(EquipmentMapper.Drawing drawing) {
        this.drawing = drawing;
    }

    public String getConfigIndex() {
        return this.configIndex;
    }

    public EquipmentMapper.Quality getQuality() {
        return this.quality;
    }

    public DrawingType getDrawingType() {
        return this.drawingType;
    }

    public String toString() {
        // Calls getDrawing, so printing can run the config lookup and fill the cache.
        return "DrawingData(configIndex=" + this.getConfigIndex() + ", quality=" + this.getQuality() + ", drawingType=" + this.getDrawingType() + ", drawing=" + this.getDrawing() + ")";
    }
}
