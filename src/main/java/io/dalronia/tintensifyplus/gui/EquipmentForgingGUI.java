/*
 * Runs an equipment forging screen: right-clicking while holding an item whose NBT "type" is
 * "drawing" opens it. The screen previews the forged item, lists owned versus required materials,
 * enables lucky-gem checkboxes for gem tiers found in the inventory, and shows the success rate
 * and coin cost. A forging attempt (startForge or the "不开始锻造" button) checks the drawing, coins
 * and materials, takes the materials, adds the bonus of the first checked gem tier in stock, rolls
 * for success and, on success, parks the forged item in the static itemCache. giveItemStack later
 * hands that item over on the next success, the "开始锻造" button, getItem or when the screen closes.
 */
package io.dalronia.tintensifyplus.gui;

import com.germ.germplugin.api.dynamic.gui.GermGuiButton;
import com.germ.germplugin.api.dynamic.gui.GermGuiCheckbox;
import com.germ.germplugin.api.dynamic.gui.GermGuiGif;
import com.germ.germplugin.api.dynamic.gui.GermGuiLabel;
import com.germ.germplugin.api.dynamic.gui.GermGuiScreen;
import com.germ.germplugin.api.dynamic.gui.GermGuiScroll;
import com.germ.germplugin.api.dynamic.gui.GermGuiSlot;
import com.germ.germplugin.api.dynamic.gui.GuiManager;
import com.germ.germplugin.api.event.gui.GermGuiButtonEvent;
import com.germ.germplugin.api.event.gui.GermGuiCheckboxEvent;
import com.germ.germplugin.api.event.gui.GermGuiClosedEvent;
import com.tuershen.nbtlibraryfix.NBTLibraryMain;
import com.tuershen.nbtlibraryfix.api.NBTTagCompoundApi;

import git.tsunami047.teconomy.TEconomyAPI;
import git.tsunami047.tsoulbound.utils.ItemUtil;

import io.dalronia.aoitoriproject.thread.AoitoriScheduler;
import io.dalronia.aoitoriwarehouse.AoitoriWarehouseAPI;
import io.dalronia.tintensifyplus.config.ConfigHandler;
import io.dalronia.tintensifyplus.core.itemdata.DrawingData;
import io.dalronia.tintensifyplus.data.DatabaseClient;
import io.dalronia.tintensifyplus.gui.msg.MessageGUI;
import io.dalronia.tintensifyplus.utils.ValueFormat;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class EquipmentForgingGUI extends IntensifyGUI implements Listener {

    /**
     * Static handle to the most recently constructed instance, assigned in the constructor.
     */
    public static EquipmentForgingGUI gui;

    public EquipmentForgingGUI() {
        super("装备锻造");
        gui = this;
    }

    /**
     * Forging settings come from the shared ConfigHandler YAML rather than a per-instance file.
     */
    public YamlConfiguration getYamlConfiguration(){
        return ConfigHandler.equipmentForging;
    }

    public void refresh(GermGuiScreen germGuiScreen) {

    }

    // 从玩家背包消耗一个指定幸运值的宝石
    public boolean takeLuckyStone(Player player,int luckyValue) {

        PlayerInventory inventory = player.getInventory();
        ItemStack[] storageContents = inventory.getStorageContents();

        for (int i = 0; i < storageContents.length; i++) {
            ItemStack storageContent = storageContents[i];
            if (super.getLuckyValue(storageContent) == luckyValue ) {

                storageContent.setAmount(storageContent.getAmount() - 1);
                if (storageContent.getAmount() == 0) {
                    inventory.setItem(i,null);
                }

                return true;
            }
        }

        return false;
    }

    @EventHandler
    public void whenGermGUIClosed(GermGuiClosedEvent e) {

        // Close events fire for every Germ screen, so only screens carrying this GUI's name are
        // handled.
        if (!e.getGermGuiScreen().getGuiName().equals(super.guiName )) {
            return;
        }

        // Closing the screen hands over any forged item still waiting in itemCache, so a pending
        // result is not left behind.
        giveItemStack(e.getPlayer());
    }

    /**
     * Each configured success command runs as the console, with %player_name% replaced by the
     * forging player's name.
     */
    public static void performCommand(Player player){
        for (String messageCommand : ConfigHandler.successCommandForForging) {
            Bukkit.getServer().dispatchCommand(
                    Bukkit.getConsoleSender(),
                    messageCommand.replace("%player_name%", player.getName())
            );
        }
    }

    public void startForge(Player player){

        // Reuses the screen already open under this name, or opens a fresh one. open returns null
        // when no drawing is held, but the drawing check below then returns before the screen is
        // touched.
        GermGuiScreen germGuiScreen = GuiManager.getOpenedGui(player , "装备锻造");
        if(germGuiScreen==null){
            germGuiScreen =open(player);
        }
        ItemStack itemInMainHand = player.getInventory().getItemInMainHand();

        DrawingData drawingData = DrawingData.readFromItemStack(itemInMainHand);

        if (drawingData == null){
            MessageGUI.openMessageGUI(player,"请手持锻造图纸");
            return;
        }


        if(!TEconomyAPI.hasPlayerMoney(player.getName(), drawingData.getCostMoney())){
            MessageGUI.openMessageGUI(player,"您的金币不足");
            return;
        }

        // The result item is taken from the drawing before any materials are removed.
        ItemStack forgingItem = drawingData.getForgingItem();
        AoitoriWarehouseAPI.RequirementItem requiredItemMap = drawingData.getRequiredItemMap(player);
        AoitoriWarehouseAPI.RequirementItem.ErgodicResult sufficient = requiredItemMap.isSufficient();

        if(!sufficient.isEnough()){
            MessageGUI.openMessageGUI(player,"您的锻造材料不足");
            return;
        }

        // takeItemStack can still fail after isSufficient passed, so the removal result is checked
        // separately.
        if (!requiredItemMap.takeItemStack()) {
            MessageGUI.performMessage(player, "&c您的材料不足（2）");
            return;
        }

        // Probability is in percent: a drawing with 40 plus a 30 gem gives 70, later passed to the
        // roll as 0.70.
        double probability = drawingData.getProbability();

        try {

            int probability10Amount = 0;
            int probability30Amount = 0;
            int probability50Amount = 0;

            // Totals the gems of each tier across all storage stacks; only these three lucky
            // values are counted.
            ItemStack[] storageContents = player.getInventory().getStorageContents();

            for (ItemStack storageContent : storageContents) {

                double gemProbability = super.getLuckyValue(storageContent);

                if (gemProbability == 10){
                    probability10Amount +=  storageContent.getAmount();
                }else if(gemProbability == 30) {
                    probability30Amount +=  storageContent.getAmount();
                }else if(gemProbability == 50) {
                    probability50Amount +=  storageContent.getAmount();
                }
            }


            // Only the first checked tier that has stock applies. If boxes 1 and 3 are both
            // checked and both are in stock, only +10 is added and one 10-value gem is consumed.
            if(  germGuiScreen.getGuiPart("1级幸运宝石", GermGuiCheckbox.class).isChecked() && probability10Amount > 0  ){
                probability += 10;

                takeLuckyStone(player,10);

            }else if(germGuiScreen.getGuiPart("2级幸运宝石", GermGuiCheckbox.class).isChecked() && probability30Amount > 0){
                probability += 30;

                takeLuckyStone(player,30);

            }else if(germGuiScreen.getGuiPart("3级幸运宝石", GermGuiCheckbox.class).isChecked() && probability50Amount > 0 ){
                probability += 50;

                takeLuckyStone(player,50);

            }

        }catch (Exception e){
            // Any exception while reading checkboxes or counting gems is printed, and forging
            // continues with whatever probability has been reached.
            e.printStackTrace();
        }


        // Coins are withdrawn after materials and any gem are taken, whatever the roll's outcome.
        TEconomyAPI.withdrawPlayerMoney(player.getName(), drawingData.getCostMoney());

        if (super.isProbabilitySuccessful(probability / 100.0)) { // 锻造成功


            MessageGUI.performMessage(player, "&a锻造成功！");
            performCommand(player);
            // Any earlier pending item is delivered before the new one is cached. Otherwise put
            // would overwrite it, since the map holds one item per player.
            giveItemStack(player);
            itemCache.put(player, forgingItem);


            // On this path the player's forge counter rises only when the roll succeeds.
            DatabaseClient.getPlayerIntensifyData(player.getName()).addDuanZao();

            // Enables the "开始锻造" button, which delivers the cached item and closes the screen.
            germGuiScreen.getGuiPart("开始锻造", GermGuiButton.class).setEnable(true);

        } else {

            MessageGUI.performMessage(player, "&c锻造失败！");

        }

        // Unchecks all three gem boxes so each attempt needs a fresh gem choice.
        for (int i = 1; i <= 3 ; i++) {

            germGuiScreen.getGuiPart(i+"级幸运宝石", GermGuiCheckbox.class).setChecked(false);

        }

        // germGuiScreen may be reassigned above, so an effectively final copy is needed for the
        // lambda.
        GermGuiScreen finalGermGuiScreen = germGuiScreen;
        // Redraws the screen on the scheduler so the material counts, gem counts and rate reflect
        // what was just consumed.
        AoitoriScheduler.forkJoinExecute(fiber -> {
            refresh(player,drawingData,finalGermGuiScreen);
        });

    }

    /**
     * Delivers the cached item and disables the "开始锻造" button only when something was given, then
     * closes the screen. Exceptions are swallowed, including when no screen of this name is open
     * and the lookup gives null.
     */
    public void getItem(Player player){

        GermGuiScreen germGuiScreen = GuiManager.getOpenedGui(player,"装备锻造");
        try {
            if(giveItemStack(player)){
                germGuiScreen.getGuiPart("开始锻造", GermGuiButton.class).setEnable(false);
            }
            germGuiScreen.close();
        }catch (Exception e){

        }

    }

    /**
     * Handles left clicks on this screen's buttons: "不开始锻造" runs a full forging attempt, and
     * "开始锻造" delivers the pending item and closes.
     */
    public void whenClickButton(GermGuiButtonEvent e) {

        if (e.getEventType() != GermGuiButton.EventType.LEFT_CLICK) {
            return;
        }

        if (!e.getGermGuiScreen().getGuiName().equals(super.guiName )) {
            return;
        }


        String indexName = e.getGermGuiButton().getIndexName();
        Player player = e.getPlayer();
        ItemStack itemInHand = player.getInventory().getItemInMainHand();
        GermGuiScreen germGuiScreen = e.getGermGuiScreen();

        if(indexName.equals("不开始锻造")){


            DrawingData drawingData = DrawingData.readFromItemStack(itemInHand);

            if (drawingData == null){
                MessageGUI.openMessageGUI(player,"请手持锻造图纸");
                return;
            }


            if(!TEconomyAPI.hasPlayerMoney(player.getName(), drawingData.getCostMoney())){
                MessageGUI.openMessageGUI(player,"您的金币不足");
                return;
            }

            ItemStack forgingItem = drawingData.getForgingItem();
            AoitoriWarehouseAPI.RequirementItem requiredItemMap = drawingData.getRequiredItemMap(player);
            AoitoriWarehouseAPI.RequirementItem.ErgodicResult sufficient = requiredItemMap.isSufficient();

            if(!sufficient.isEnough()){
                MessageGUI.openMessageGUI(player,"您的锻造材料不足");
                return;
            }

            // The animation is enabled before materials are removed, so it shows even when
            // takeItemStack then fails.
            germGuiScreen.getGuiPart("装备gif", GermGuiGif.class).setEnable(true);

            if (!requiredItemMap.takeItemStack()) {
                MessageGUI.openMessageGUI(player,"您的锻造材料不足(2)");
                return;
            }

            // Unlike startForge, this path counts the attempt and withdraws coins before the roll,
            // so both happen on failure too.
            DatabaseClient.getPlayerIntensifyData(player.getName()).addDuanZao();
            TEconomyAPI.withdrawPlayerMoney(player.getName(), drawingData.getCostMoney());

            int probability10Amount = 0;
            int probability30Amount = 0;
            int probability50Amount = 0;

            ItemStack[] storageContents = player.getInventory().getStorageContents();

            for (ItemStack storageContent : storageContents) {

                double gemProbability = super.getLuckyValue(storageContent);

                if (gemProbability == 10){
                    probability10Amount +=  storageContent.getAmount();
                }else if(gemProbability == 30) {
                    probability30Amount +=  storageContent.getAmount();
                }else if(gemProbability == 50) {
                    probability50Amount +=  storageContent.getAmount();
                }
            }


            // Base rate in percent from the drawing; the gem bonus below follows the same
            // first-checked-tier rule as startForge.
            double probability = drawingData.getProbability();


            if(  germGuiScreen.getGuiPart("1级幸运宝石", GermGuiCheckbox.class).isChecked() && probability10Amount > 0  ){
                probability += 10;

                takeLuckyStone(player,10);

            }else if(germGuiScreen.getGuiPart("2级幸运宝石", GermGuiCheckbox.class).isChecked() && probability30Amount > 0){
                probability += 30;

                takeLuckyStone(player,30);

            }else if(germGuiScreen.getGuiPart("3级幸运宝石", GermGuiCheckbox.class).isChecked() && probability50Amount > 0 ){
                probability += 50;

                takeLuckyStone(player,50);

            }


            if (super.isProbabilitySuccessful(probability / 100.0)) { // 锻造成功

                MessageGUI.performMessage(player, "&a锻造成功！");
                performCommand(player);
                giveItemStack(player);
                // The new item is cached after the previous one is delivered, as in startForge.
                itemCache.put(player, forgingItem);
                germGuiScreen.getGuiPart("装备gif", GermGuiGif.class).setEnable(true);

                // On success the rate label is hidden while the animation is shown.
                germGuiScreen.getGuiPart("锻造成功率", GermGuiLabel.class).setEnable(false);

            } else { // 锻造失败
                MessageGUI.performMessage(player, "&c锻造失败！");

            }

            for (int i = 1; i <= 3 ; i++) {

                germGuiScreen.getGuiPart(i+"级幸运宝石", GermGuiCheckbox.class).setChecked(false);

            }

            // The event's screen is already effectively final, so it is passed straight into the
            // scheduled refresh.
            AoitoriScheduler.forkJoinExecute(fiber -> {
                refresh(player,drawingData,germGuiScreen);
            });

        }else if(indexName.equals("开始锻造")){
            // Delivers any pending forged item before closing; with an empty cache only the close
            // happens.
            giveItemStack(player);
            germGuiScreen.close();
        }

    }

    @EventHandler
    public void whenPlayerClickChecked(GermGuiCheckboxEvent e)   {

        Player player = e.getPlayer();
        ItemStack itemInHand = player.getInventory().getItemInMainHand();

        GermGuiCheckbox.EventType eventType = e.getEventType();
        if(eventType != GermGuiCheckbox.EventType.LEFT_CLICK ){
            return;
        }

        if (!e.getGermGuiScreen().getGuiName().equals(super.guiName )) {
            return;
        }

        GermGuiScreen germGuiScreen = e.getGermGuiScreen();
        DrawingData drawingData = DrawingData.readFromItemStack(itemInHand);

        if(drawingData==null){
            MessageGUI.openMessageGUI(player,"请手持锻造图纸");
            return;
        }

        double probability = drawingData.getProbability();

        int probability10Amount = 0;
        int probability30Amount = 0;
        int probability50Amount = 0;

        ItemStack[] storageContents = e.getPlayer().getInventory().getStorageContents();
        for (ItemStack storageContent : storageContents) {

            double gemProbability = super.getLuckyValue(storageContent);

            if (gemProbability == 10){
                probability10Amount +=  storageContent.getAmount();
            }else if(gemProbability == 30) {
                probability30Amount +=  storageContent.getAmount();
            }else if(gemProbability == 50) {
                probability50Amount +=  storageContent.getAmount();
            }
        }

        if(  germGuiScreen.getGuiPart("1级幸运宝石", GermGuiCheckbox.class).isChecked() && probability10Amount > 0  ){
            probability += 10;
        }else if(germGuiScreen.getGuiPart("2级幸运宝石", GermGuiCheckbox.class).isChecked() && probability30Amount > 0){
            probability += 30;
        }else if(germGuiScreen.getGuiPart("3级幸运宝石", GermGuiCheckbox.class).isChecked() && probability50Amount > 0 ){
            probability += 50;
        }


        GermGuiLabel successRate = germGuiScreen.getGuiPart("锻造成功率", GermGuiLabel.class);
        successRate.setText("锻造成功率: " +  ValueFormat.formatDouble(probability)+"%");


    }

    /**
     * Returns true only when the player had a cached item, which is removed from the map and sent
     * through sendItem. ItemUtil.bind is called on the cached value before the null check.
     */
    public boolean giveItemStack(Player player) {

        ItemStack itemStack = itemCache.get(player);

        ItemUtil.bind(player,itemStack);
        if (itemStack != null) {

            itemCache.remove(player);
            super.sendItem(player, Collections.singletonList(itemStack));
            return true;
        }

        return false;
    }

    /**
     * Shared by all instances and keyed by Player, holding at most one pending forged item per
     * player until giveItemStack removes it.
     */
    public static ConcurrentHashMap<Player, ItemStack> itemCache = new ConcurrentHashMap<>();

    /**
     * Returns null without opening anything when the main-hand item is not a drawing. Otherwise it
     * fills the screen from the drawing before showing it.
     */
    public GermGuiScreen open(Player player) {

        ItemStack itemInHand = player.getInventory().getItemInMainHand();
        DrawingData drawingData = DrawingData.readFromItemStack(itemInHand);

        if(drawingData == null){
            return null;
        }

        GermGuiScreen germGuiScreen = super.getGermGuiScreen();
        refresh(player, drawingData,germGuiScreen);
        germGuiScreen.openGui(player);

        return germGuiScreen;
    }

    /**
     * Fills the preview slot, material rows, gem checkboxes, rate label and cost label. It is
     * called both before the screen opens and from the scheduler after an attempt.
     */
    private void refresh(Player player, DrawingData drawingData, GermGuiScreen germGuiScreen) {

        ItemStack forgingItem = drawingData.getForgingItem();

        germGuiScreen.getGuiPart("预览装备", GermGuiSlot.class).setItemStack(forgingItem);

        AoitoriWarehouseAPI.RequirementItem requiredItemMap = drawingData.getRequiredItemMap(player);

        GermGuiScroll duanZaoConsumeDisplayer = germGuiScreen.getGuiPart("锻造需求预览", GermGuiScroll.class);
        ConfigurationSection parts = duanZaoConsumeDisplayer.getSrcScrollableParts();

        // Scroll rows are numbered from 1, and each row uses the keys "<n>_slot" and "<n>_label"
        // in the scroll's source section.
        int index = 1;

        AoitoriWarehouseAPI.RequirementItem.ErgodicResult sufficient = requiredItemMap.isSufficient();

        for (Map.Entry<AoitoriWarehouseAPI.HashItemStack, AoitoriWarehouseAPI.RequirementItem.RequirementOwnValue> entry : sufficient.getR_OMap().entrySet()) {

            ItemStack requireItem = entry.getKey().getItem();
            AoitoriWarehouseAPI.RequirementItem.RequirementOwnValue requirementOwnValue = entry.getValue();

            int requireCount = requirementOwnValue.getRequirement();
            int playerItemCount = requirementOwnValue.getOwn();

            parts.set(index + "_slot.enable", true);
            parts.set(index + "_slot.itemStack", requireItem);

            parts.set(index + "_label.enable", true);
            // Rows show "owned / required". An insufficient row gets §c, so owning 3 of 5 shows
            // "§c3 / 5".
            if (requirementOwnValue.isSufficient()) {
                parts.set(index + "_label.texts", Collections.singletonList(playerItemCount + " / " + requireCount));
            } else {
                parts.set(index + "_label.texts", Collections.singletonList("§c" + playerItemCount + " / " + requireCount));
            }

            index++;

        }

        ItemStack[] storageContents = player.getInventory().getStorageContents();

        // Edits to the source section only show up once written back with setScrollableParts.
        duanZaoConsumeDisplayer.setScrollableParts(parts);

        int probability10Amount = 0;
        int probability30Amount = 0;
        int probability50Amount = 0;

        for (ItemStack storageContent : storageContents) {

            double probability = super.getLuckyValue(storageContent);

            if (probability == 10){
                probability10Amount +=  storageContent.getAmount();
            }else if(probability == 30) {
                probability30Amount +=  storageContent.getAmount();
            }else if(probability == 50) {
                probability50Amount +=  storageContent.getAmount();
            }

        }

        // Unlike the forging paths, every checked tier that has stock adds its bonus here. A 40
        // base with tiers 1 and 2 checked and stocked shows 80.
        double probability = drawingData.getProbability();
        if (probability10Amount > 0) {

            // A checkbox is enabled only when at least one gem of its tier is present, and its
            // tooltip shows the bonus and the owned count.
            GermGuiCheckbox level1LuckyItem = germGuiScreen.getGuiPart("1级幸运宝石", GermGuiCheckbox.class);
            level1LuckyItem.setEnable(true);
            level1LuckyItem.setTooltip(Arrays.asList("&c加成: 10%","&c拥有数量: "+probability10Amount));

            if (level1LuckyItem.isChecked()) {
                probability += 10;
            }
        }

        if (probability30Amount > 0) {

            GermGuiCheckbox level2LuckyItem = germGuiScreen.getGuiPart("2级幸运宝石", GermGuiCheckbox.class);
            level2LuckyItem.setEnable(true);
            level2LuckyItem.setTooltip(Arrays.asList("&c加成: 30%","&c拥有数量: "+probability30Amount));

            if (level2LuckyItem.isChecked()) {
                probability += 30;
            }
        }

        if (probability50Amount > 0) {

            GermGuiCheckbox level3LuckyItem = germGuiScreen.getGuiPart("3级幸运宝石", GermGuiCheckbox.class);
            level3LuckyItem.setEnable(true);
            level3LuckyItem.setTooltip(Arrays.asList("&c加成: 50%","&c拥有数量: "+probability50Amount));

            if (level3LuckyItem.isChecked()) {
                probability += 50;
            }

        }

        GermGuiLabel successRate = germGuiScreen.getGuiPart("锻造成功率", GermGuiLabel.class);
        successRate.setText("锻造成功率: " + ValueFormat.formatDouble(probability)+"%");

        GermGuiLabel consumeMoney = germGuiScreen.getGuiPart("需求金币", GermGuiLabel.class);
        // The coin cost comes straight from the drawing and is formatted with ValueFormat.
        consumeMoney.setText("需要金币: " + ValueFormat.formatDouble(drawingData.getCostMoney()));
    }

    /**
     * An item is a drawing when its NBT compound has a "type" key whose string value is "drawing".
     * A missing key returns false.
     */
    public boolean isDrawing(ItemStack item) {

        NBTTagCompoundApi compound = NBTLibraryMain.libraryApi.getCompound(item);

        if (!compound.hasKey("type")) {

            return false;
        }

        return compound.getString("type").equals("drawing");
    }

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent e) {

        Action action = e.getAction();
        // Left clicks and physical actions such as pressure plates are ignored, so only right
        // clicks open the screen.
        if (action == Action.LEFT_CLICK_AIR || action == Action.LEFT_CLICK_BLOCK || action == Action.PHYSICAL){
            return;
        }

        Player player = e.getPlayer();

        ItemStack itemInHand = player.getInventory().getItemInMainHand();

        // Empty hands are filtered out before the NBT lookup.
        if (super.isAir(itemInHand)) {

            return;
        }

        boolean isForging = isDrawing(itemInHand);

        if (!isForging) {

            return;
        }

        // open rechecks the main-hand item through DrawingData and fills the screen before showing
        // it.
        open(player);


    }


}
