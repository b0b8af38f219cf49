/*
 * Runs a gem embedding screen as an event listener, and refresh() redraws it from three input
 * slots: the equipment in "中间上", the gem in "中间左" and the lucky or removal item in "中间右". The six
 * display slots in bsSlot mirror the equipment's gem map, where list index i maps to gem key i +
 * 1. Pressing the "镶嵌" button charges money, consumes the inputs, rolls the success rate and puts
 * the gem into the lowest free key. Clicking a display slot removes that gem with a removal tool,
 * and closing the screen sends the three input items back to the player.
 */
package io.dalronia.tintensifyplus.gui;

import com.germ.germplugin.api.dynamic.gui.GermGuiButton;
import com.germ.germplugin.api.dynamic.gui.GermGuiLabel;
import com.germ.germplugin.api.dynamic.gui.GermGuiScreen;
import com.germ.germplugin.api.dynamic.gui.GermGuiSlot;
import com.germ.germplugin.api.event.gui.GermGuiButtonEvent;
import com.germ.germplugin.api.event.gui.GermGuiClosedEvent;
import com.germ.germplugin.api.event.gui.GermGuiSlotClickEvent;
import com.germ.germplugin.api.event.gui.GermGuiSlotPreClickEvent;
import com.tuershen.nbtlibraryfix.NBTLibraryMain;
import com.tuershen.nbtlibraryfix.api.NBTTagCompoundApi;

import git.tsunami047.teconomy.TEconomyAPI;
import git.tsunami047.tsoulbound.utils.ItemUtil;

import io.dalronia.tintensifyplus.TIntensifyPlus;
import io.dalronia.tintensifyplus.config.ConfigHandler;
import io.dalronia.tintensifyplus.config.mapper.EquipmentMapper;
import io.dalronia.tintensifyplus.config.mapper.GemMapper;
import io.dalronia.tintensifyplus.core.ItemGenerate;
import io.dalronia.tintensifyplus.core.itemdata.EquipmentData;
import io.dalronia.tintensifyplus.core.itemdata.GemData;
import io.dalronia.tintensifyplus.data.DatabaseClient;
import io.dalronia.tintensifyplus.gui.msg.MessageGUI;
import io.dalronia.tintensifyplus.utils.ValueFormat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;

public class GemMosaicGUI extends IntensifyGUI implements Listener {
    @Override
    public YamlConfiguration getYamlConfiguration() {
        // Hands the parent the gemMosaic section of the loaded config.
        return ConfigHandler.gemMosaic;
    }

    /**
     * Order matters: the position of a name in this list is the gem key minus one, so the three
     * left slots show keys 1 to 3 and the right slots show keys 4 to 6, and the list size (six) is
     * also the hard cap on gems per item.
     */
    public static List<String> bsSlot = new ArrayList<>(); // 用来判断点击了宝石槽

    static {
        bsSlot.add("左宝石1");
        bsSlot.add("左宝石2");
        bsSlot.add("左宝石3");

        bsSlot.add("右宝石1");
        bsSlot.add("右宝石2");
        bsSlot.add("右宝石3");
    }

    public GemMosaicGUI(){
        // Passes "宝石镶嵌" to the parent; the handlers below compare each event's screen name with
        // super.guiName before acting.
        super("宝石镶嵌");
    }

    /**
     * Resets the screen to the state with no valid equipment: every display slot is emptied and
     * the requirement label shows a zero rate and zero cost.
     */
    private static void toEmptyDisplay(GermGuiScreen germGuiScreen){ // 操作空显示
        // 显示清除
        for (int i = 0; i < bsSlot.size(); i++) {
            germGuiScreen.getGuiPart(bsSlot.get(i), GermGuiSlot.class).setItemStack(null);
        }

        GermGuiLabel requirementContent = germGuiScreen.getGuiPart("需求内容", GermGuiLabel.class);

        List<String> display = new ArrayList<>();

        display.add("镶嵌成功率: 0%");
        display.add("消耗金币: 0");
        requirementContent.setTexts(display);
    }

    @Override
    public void refresh(GermGuiScreen germGuiScreen){
        // 更新装备显示
        GermGuiSlot equipmentSlot = germGuiScreen.getGuiPart("中间上", GermGuiSlot.class);
        // Everything below is derived from the current slot contents on each call, so refresh
        // holds no state of its own between redraws.
        ItemStack equipmentItem = equipmentSlot.getItemStack();

        // 检测装备槽是否为空
        if(super.isAir(equipmentItem)){
            toEmptyDisplay(germGuiScreen);
        }else {
            // A non-air item that is not recognised equipment returns null here and gets the same
            // empty display as an empty slot.
            EquipmentData equipmentData = EquipmentData.readFromItemStack(equipmentItem);
            // 检测装备是否是合法装备
            if (equipmentData == null) {
                toEmptyDisplay(germGuiScreen);
                return;
            }

            // 更新宝石显示
            for (int i = 0; i < bsSlot.size(); i++) {
                GermGuiSlot guiGemSlot = germGuiScreen.getGuiPart(bsSlot.get(i), GermGuiSlot.class);

                // Gem keys start at 1, so display slot i reads key i + 1; a missing key clears
                // that display slot, which leaves a gap wherever a gem was removed.
                GemData gemData = equipmentData.getGems().get(i + 1);

                if (gemData != null) {
                    guiGemSlot.setItemStack(gemData.toGem());
                } else {
                    guiGemSlot.setItemStack(null);
                }
            }

            // 更新幸运符显示
            GermGuiSlot luckySlot = germGuiScreen.getGuiPart("中间右", GermGuiSlot.class);
            ItemStack luckyItem = luckySlot.getItemStack();

            // The lucky value is read even when no gem is present; it only matters when a mapper
            // is found.
            double luckyValue = super.getLuckyValue(luckyItem);

            GermGuiSlot gemSlot = germGuiScreen.getGuiPart("中间左", GermGuiSlot.class);
            ItemStack gemItem = gemSlot.getItemStack();

            // An empty or unreadable gem slot gives null here and falls through to the zero
            // display below.
            GemData gemData = GemData.readItemStack(gemItem);

            GermGuiLabel requirementContent = germGuiScreen.getGuiPart("需求内容", GermGuiLabel.class);

            List<String> display = new ArrayList<>();

            GemMapper gemMapper = gemData == null ? null : ConfigHandler.gemMappers.get(gemData.getConfigIndex());
            // A gem whose config index has no mapper shows zeros too.
            if(gemMapper == null){
                display.add("镶嵌成功率: " + "0%");
                display.add("消耗金币: " + "0");
            } else {
                // The rate is the configured expression with the level substituted and evaluated,
                // plus the lucky bonus; a rate of 60 with a lucky value of 10 shows 70%. The embed
                // rolls the same value divided by 100, so the preview matches.
                double probability = Double.parseDouble(ValueFormat.scriptFormatDouble(ItemGenerate.replaceLevel(gemMapper.getEmbedSuccessRate(), gemData.getLevel()))) + luckyValue;
                // Cost goes through the same level substitution and script evaluation as the rate
                // but gets no lucky bonus; the button handler computes it the same way and charges
                // that amount.
                double cost = Double.parseDouble(ValueFormat.scriptFormatDouble(ItemGenerate.replaceLevel(gemMapper.getEmbedCostMoney(), gemData.getLevel())));

                display.add("镶嵌成功率: " + ValueFormat.formatDouble(probability) + "%");
                display.add("消耗金币: " + ValueFormat.formatDouble(cost));
            }
            requirementContent.setTexts(display);
        }
    }

    @EventHandler
    public void whenGermSlotUpdate(GermGuiSlotClickEvent e){
        // Hands each slot click, together with its screen, to the parent's updateGui.
        super.updateGui(e.getGermGuiScreen());
    }

    /**
     * Treats an item as a gem only when its NBT has a "type" string equal to "gem"; the hasKey
     * check keeps getString from running on a missing key.
     */
    public boolean isGem(ItemStack itemStack){
        NBTTagCompoundApi compound = NBTLibraryMain.libraryApi.getCompound(itemStack);
        if(!compound.hasKey("type")){
            return false;
        }
        return compound.getString("type").equals("gem");
    }

    /**
     * Looks up the removal tools allowed for a gem level by its decimal text, so level 3 reads the
     * list under key "3", and returns true at the first configured MM item that compareItem
     * matches.
     */
    public boolean itemRemovableGemLevel(ItemStack itemStack, int level) {

        // gemRemovalTools 不存在是会抛出错误的
        List<String> list = ConfigHandler.gemRemovalTools.get(String.valueOf(level));

        for (String mm : list) {
            ItemStack mmItem = getMMItem(mm);

            if (mmItem == null) {
                TIntensifyPlus.plugin.getLogger().warning("不存在宝石拆卸器MM内部名称：" + mm);
            }

            if (super.compareItem(itemStack, mmItem)) {
                return true;
            }
        }
        return false;
    }

    @EventHandler
    public void preventPlayerTakeDisplayGem(GermGuiSlotPreClickEvent e){
        // Both pre-click handlers receive every Germ screen's clicks, so each returns early unless
        // the screen is this one.
        if(!e.getGermGuiScreen().getGuiName().equals(super.guiName)){
            return;
        }

        GermGuiSlot germGuiSlot = e.getGermGuiSlot();
        String indexName = germGuiSlot.getIndexName();
        // A click outside the six display slots gives -1 and is left to other handlers; for
        // example "右宝石1" is index 3 and therefore targets gem key 4.
        int clickIndex = bsSlot.indexOf(indexName);
        if(clickIndex != -1){ // 点击的位置包含这六个
            GermGuiScreen germGuiScreen = e.getGermGuiScreen();
            // Cancelled before any check, so a display gem can never be taken out of its slot,
            // even when the removal below is refused.
            e.setCancelled(true);

            GermGuiSlot equipmentSlot = germGuiScreen.getGuiPart("中间上", GermGuiSlot.class);
            ItemStack equipmentItem = equipmentSlot.getItemStack();

            Player player = e.getPlayer();

            if(super.isAir(equipmentItem)){
                MessageGUI.openMessageGUI(player, "请放入需要拆卸宝石的装备");
                return;
            }

            EquipmentData equipmentData = EquipmentData.readFromItemStack(equipmentItem);
            if(equipmentData == null){
                MessageGUI.openMessageGUI(player, "请放入需要拆卸宝石的装备(2)");
                return;
            }

            GemData gemData = equipmentData.getGems().get(clickIndex + 1);
            if(gemData == null){
                // Clicking an empty display slot does nothing and shows no message.
                return;
            }

            // The removal price comes from the stored gem data itself, not from the gem mapper
            // used for embedding.
            double disassemblyCostMoney = gemData.getDisassemblyCostMoney();

            if(!TEconomyAPI.hasPlayerMoney(player.getName(), disassemblyCostMoney)){
                MessageGUI.openMessageGUI(player, "您的金币不足");
                return;
            }

            GermGuiSlot luckySlot = germGuiScreen.getGuiPart("中间右", GermGuiSlot.class);
            ItemStack luckyItem = luckySlot.getItemStack();

            // The "中间右" slot doubles as the place for the removal tool, which is the same slot the
            // embed flow reads a lucky item from.
            if(luckyItem == null || luckyItem.getType() == Material.AIR) {
                MessageGUI.openMessageGUI(player, "请放入宝石拆卸器");
                return;
            }

            if(!itemRemovableGemLevel(luckyItem, gemData.getLevel())){
                MessageGUI.openMessageGUI(player, "您的宝石拆卸器无法拆卸此等级宝石");
                return;
            }

            try {
                // The two slots are flagged invalid while their contents change, and the finally
                // block clears both flags even if a step throws.
                luckySlot.setInvalid(true);
                equipmentSlot.setInvalid(true);

                TEconomyAPI.withdrawPlayerMoney(player.getName(), disassemblyCostMoney);
                // Exactly one tool is used up per removal, whatever the stack size.
                consumeOneItem(luckyItem, luckySlot);
                equipmentData.getGems().remove(Integer.valueOf(clickIndex + 1));
                String returnItem = gemData.getReturnItem();

                MessageGUI.performMessage(player, "&a拆卸成功！");

                if(returnItem != null){
                    // The configured return item is resolved through the parent's item lookup and
                    // handed to the player after the success message.
                    ItemStack returnPlayerItem = super.getAllItem(returnItem);
                    String displayName = returnPlayerItem.getItemMeta().getDisplayName();
                    MessageGUI.performMessage(player, "&f返还了您： " + displayName);
                    super.sendItem(player, Collections.singletonList(returnPlayerItem));
                }

                // The equipment is rebuilt from the edited data and written back to the slot,
                // which is what actually takes the gem off the item.
                equipmentSlot.setItemStack(equipmentData.toEquipment());
                asyncRefresh(germGuiScreen);
            } finally {
                luckySlot.setInvalid(false);
                equipmentSlot.setInvalid(false);
            }
        }
    }

    // 宝石镶嵌输入检测
    @EventHandler
    public void whenGermGUIPreClick(GermGuiSlotPreClickEvent e){
        if(!e.getGermGuiScreen().getGuiName().equals(super.guiName)){
            return;
        }

        GermGuiSlot germGuiSlot = e.getGermGuiSlot();
        // The item on the cursor is what the player is trying to drop into the slot; an empty
        // cursor is always allowed, so taking items out is never blocked here.
        ItemStack itemStack = e.getCursor();

        if(isAir(itemStack)){
            return;
        }

        try {
            // Only the equipment and gem slots are filtered; any other slot, the lucky slot among
            // them, accepts whatever is dropped.
            switch (germGuiSlot.getIdentity().toLowerCase(Locale.ENGLISH)) {
                case "中间上":
                    if (!isMyEquipment(itemStack)) {
                        e.setCancelled(true);
                    }
                    break;
                case "中间左":
                    if (!isGem(itemStack)) {
                        e.setCancelled(true);
                    }
                    break;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            // Any failure while checking the item cancels the click, so an item that cannot be
            // read never enters a slot.
            e.setCancelled(true);
        }
    }

    @EventHandler
    public void whenGermGUIClosed(GermGuiClosedEvent e){
        if(!e.getGermGuiScreen().getGuiName().equals(super.guiName)){
            return;
        }
        Player player = e.getPlayer();

        GermGuiScreen germGuiScreen = e.getGermGuiScreen();

        GermGuiSlot equipmentSlot = germGuiScreen.getGuiPart("中间上", GermGuiSlot.class);
        GermGuiSlot gemSlot = germGuiScreen.getGuiPart("中间左", GermGuiSlot.class);
        GermGuiSlot luckySlot = germGuiScreen.getGuiPart("中间右", GermGuiSlot.class);

        // All three input slots are sent back through the parent's sendItem and then emptied, so
        // nothing placed in the screen stays behind in it.
        super.sendItem(player, Collections.singletonList(equipmentSlot.getItemStack()));
        super.sendItem(player, Collections.singletonList(gemSlot.getItemStack()));
        super.sendItem(player, Collections.singletonList(luckySlot.getItemStack()));

        equipmentSlot.setItemStack(null);
        gemSlot.setItemStack(null);
        luckySlot.setItemStack(null);
    }


    @EventHandler
    public void whenGermGuiClickEvent(GermGuiButtonEvent e){
        if (e.getEventType() == GermGuiButton.EventType.LEFT_CLICK){

            // Only a left click on the "镶嵌" button starts an embed; the button name is checked
            // before the screen name.
            if(!e.getGermGuiButton().getIndexName().equals("镶嵌")){
                return;
            }

            if(!e.getGermGuiScreen().getGuiName().equals(super.guiName)){
                return;
            }

            GermGuiScreen germGuiScreen = e.getGermGuiScreen();

            GermGuiSlot equipmentSlot = germGuiScreen.getGuiPart("中间上", GermGuiSlot.class);
            ItemStack equipmentItem = equipmentSlot.getItemStack();

            Player player = e.getPlayer();

            if(super.isAir(equipmentItem)){
                MessageGUI.openMessageGUI(player, "请放入需要镶嵌宝石的装备");
                return;
            }

            GermGuiSlot gemSlot = germGuiScreen.getGuiPart("中间左", GermGuiSlot.class);
            ItemStack gemItem = gemSlot.getItemStack();

            if(super.isAir(gemItem)){
                MessageGUI.openMessageGUI(player, "请放入宝石");
                return;
            }

            EquipmentData equipmentData = EquipmentData.readFromItemStack(equipmentItem);

            if(equipmentData == null){
                MessageGUI.openMessageGUI(player, "请放入需要镶嵌宝石的装备(2)");
                return;
            }

            // Two caps apply: the six display slots as an absolute limit, then a per-quality limit
            // from the equipment's configured gem slot text.
            if(equipmentData.getGems().size() == bsSlot.size()){
                MessageGUI.openMessageGUI(player, "宝石已经镶嵌满了");
                return;
            }

            // 获取品质 读取品质核心宝石数量
            EquipmentMapper.Quality quality = equipmentData.getQuality();
            String quality_gemSlotsCountStr = equipmentData.getEquipmentMapper().getItem().getGemSlots();
            // The gem slot text is resolved against the equipment's quality and must parse as an
            // integer; if it resolves to "3", an item already holding 3 gems is refused.
            int quality_gemSlotsCount = Integer.parseInt(ItemGenerate.getQualityReplaceToValue(quality, quality_gemSlotsCountStr));

            if(equipmentData.getGems().size() >= quality_gemSlotsCount){
                MessageGUI.openMessageGUI(player, "宝石镶嵌数量已经达到您的装备的上限");
                return;
            }

            GemData gemData = GemData.readItemStack(gemItem);

            // An item that passed isGem but cannot be read has no mapper either.
            GemMapper gemMapper = gemData == null ? null : ConfigHandler.gemMappers.get(gemData.getConfigIndex());

            if(gemMapper == null){
                MessageGUI.openMessageGUI(player, "此宝石暂时不能镶嵌");
                return;
            }

            // The cost is checked against the balance before anything is taken, and the same value
            // is withdrawn below.
            double cost = Double.parseDouble(ValueFormat.scriptFormatDouble(ItemGenerate.replaceLevel(gemMapper.getEmbedCostMoney(), gemData.getLevel())));

            if(!TEconomyAPI.hasPlayerMoney(player.getName(), cost)){
                MessageGUI.openMessageGUI(player, "您的金币不足");
                return;
            }


            GermGuiSlot luckySlot = germGuiScreen.getGuiPart("中间右", GermGuiSlot.class);
            ItemStack luckyItem = luckySlot.getItemStack();

            // With no lucky item this adds nothing, and the lucky slot is then left untouched by
            // the embed.
            double luckyValue = super.getLuckyValue(luckyItem);

            double probability = Double.parseDouble(ValueFormat.scriptFormatDouble(ItemGenerate.replaceLevel(gemMapper.getEmbedSuccessRate(), gemData.getLevel()))) + luckyValue;

            try {
                // The money is withdrawn and the inputs are consumed before the roll, so a failed
                // embed still costs the money, the gem and any lucky item.
                TEconomyAPI.withdrawPlayerMoney(player.getName(), cost);
                equipmentSlot.setInvalid(true);
                luckySlot.setInvalid(true);
                gemSlot.setInvalid(true);

                if(luckyValue != 0){
                    // The lucky item is used up only when it gave a non-zero bonus, so an item
                    // that adds nothing stays in its slot.
                    consumeOneItem(luckyItem, luckySlot);
                }
                consumeOneItem(gemItem, gemSlot);

                // The percentage is turned into a fraction for the roll, so a rate of 70 is tried
                // as 0.7.
                if (!isProbabilitySuccessful(probability / 100.0)) {
                    MessageGUI.performMessage(player, "&a镶嵌失败！");
                } else {
                    // A new gem takes the lowest free key, so a gap left by a removal is filled
                    // first and no existing gem is overwritten.
                    int key = 1;
                    // Example: with keys 1 and 3 taken, the loop stops at 2; the earlier checks on
                    // the gem count stop the key from running past the six display slots.
                    while (equipmentData.getGems().containsKey(key)) {
                        key++;
                    }
                    equipmentData.getGems().put(key, gemData);
                    ItemStack equipment = equipmentData.toEquipment();

                    // 锁装备
                    ItemUtil.bind(player, equipment);
                    equipmentSlot.setItemStack(equipment);

                    MessageGUI.performMessage(player, "&a镶嵌成功！");

                    // A successful embed also updates the player's stored data through addBaoShi;
                    // failures don't change it.
                    DatabaseClient.getPlayerIntensifyData(player.getName()).addBaoShi();

                    // Only the success path calls asyncRefresh here, since only then does the
                    // equipment's gem map change.
                    asyncRefresh(germGuiScreen);
                }
            } finally {
                // The three slot flags are cleared on every path, including a failed roll and a
                // thrown exception.
                equipmentSlot.setInvalid(false);
                luckySlot.setInvalid(false);
                gemSlot.setInvalid(false);
            }
        }
    }
}
