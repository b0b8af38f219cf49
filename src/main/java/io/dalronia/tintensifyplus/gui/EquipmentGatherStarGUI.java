/*
 * Runs the equipment "gather star" screen, where a player raises an item's gather-star level by
 * one per attempt. Slot 2 holds the equipment, slot 3 an optional lucky or protection item, and
 * slot 1 only displays the material the next level needs. The pre-click handler limits what can be
 * placed, and slot clicks re-render the screen through the parent's updateGui, which leads to
 * refresh recomputing the labels. The button handler checks the item, takes money and materials,
 * rolls the chance and writes the new level back onto the item. Closing the screen hands slots 2
 * and 3 back to the player.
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

import git.tsunami047.teconomy.TEconomyAPI;
import git.tsunami047.tsoulbound.utils.ItemUtil;

import io.dalronia.aoitoriwarehouse.AoitoriWarehouse;
import io.dalronia.aoitoriwarehouse.AoitoriWarehouseAPI;
import io.dalronia.tintensifyplus.config.ConfigHandler;
import io.dalronia.tintensifyplus.config.mapper.EquipmentMapper;
import io.dalronia.tintensifyplus.core.ItemGenerate;
import io.dalronia.tintensifyplus.core.itemdata.EquipmentData;
import io.dalronia.tintensifyplus.data.DatabaseClient;
import io.dalronia.tintensifyplus.gui.msg.MessageGUI;
import io.dalronia.tintensifyplus.utils.ScriptExecutor;
import io.dalronia.tintensifyplus.utils.ValueFormat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;

/**
 * Also registered as a Bukkit listener, so every handler first compares the screen name with
 * guiName to ignore other screens sharing the same events.
 */
public class EquipmentGatherStarGUI extends IntensifyGUI implements Listener {

    public EquipmentGatherStarGUI() {
        // This name becomes super.guiName, the value each handler matches the event's screen name
        // against.
        super("装备聚星");
    }

    @Override
    public YamlConfiguration getYamlConfiguration() {
        // Supplies the YAML layout for this screen from the shared config holder.
        return ConfigHandler.equipmentGatherStar;
    }


    @EventHandler
    public void whenGermSlotUpdate(GermGuiSlotClickEvent e) {
        // Any slot click on a Germ screen re-renders it. The name check is left to the parent's
        // updateGui.
        super.updateGui(e.getGermGuiScreen());
    }

    @EventHandler
    public void whenGermGUIPreClick(GermGuiSlotPreClickEvent e) {
        if (!e.getGermGuiScreen().getGuiName().equals(super.guiName)) {
            return;
        }
        GermGuiSlot germGuiSlot = e.getGermGuiSlot();
        ItemStack itemStack = e.getCursor();
        // An empty cursor means the player is taking an item out rather than placing one, so it is
        // never blocked.
        if (isAir(itemStack)) {
            return;
        }
        try {
            // Identities are lowercased with a fixed English locale so the match does not depend
            // on the server's default locale. Slots not listed here accept any item.
            switch (germGuiSlot.getIdentity().toLowerCase(Locale.ENGLISH)) {
                case "装备rpg_slot_2":
                    if (!isMyEquipment(itemStack)) {
                        e.setCancelled(true);
                        return;
                    }
                    break;
                case "装备rpg_slot_3":
                    // 这个槽位只接受幸运符和保护石
                    if (!isSafeItem(itemStack) && getLuckyValue(itemStack) == 0) {
                        e.setCancelled(true);
                        return;
                    }
                    break;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            e.setCancelled(true);
        }
    }

    /**
     * Fills the level placeholder in a config formula. For example, with level 3 a text
     * "50*%聚星等级%" becomes "50*3" before it reaches the script executor.
     */
    public String replaceGatherStar(String originalText, int level) {
        return originalText.replace("%聚星等级%", String.valueOf(level));
    }

    @Override
    public void refresh(GermGuiScreen germGuiScreen) {
        GermGuiSlot equipmentSlot = germGuiScreen.getGuiPart("装备rpg_slot_2", GermGuiSlot.class);
        ItemStack equipmentItemStack = equipmentSlot.getItemStack();
        // With no equipment present, every label is reset and the material preview in slot 1 is
        // cleared, so stale numbers from an earlier item are not left on screen.
        if (super.isAir(equipmentItemStack)) {
            germGuiScreen.getGuiPart("聚星消耗金币", GermGuiLabel.class)
                    .setText("需要金币: 0");
            germGuiScreen.getGuiPart("聚星成功率", GermGuiLabel.class)
                    .setText("成功率: 0%");
            germGuiScreen.getGuiPart("聚星文本", GermGuiLabel.class)
                    .setText("");
            germGuiScreen.getGuiPart("聚星等级", GermGuiLabel.class)
                    .setText("等级: 0->0");
            GermGuiSlot slot = germGuiScreen.getGuiPart("装备rpg_slot_1", GermGuiSlot.class);
            slot.setItemStack(null);
        } else {
            EquipmentData equipmentData = EquipmentData.readFromItemStack(equipmentItemStack);
            EquipmentMapper equipmentMapper = equipmentData.getEquipmentMapper();
            EquipmentMapper.Item item = equipmentMapper.getItem();
            EquipmentMapper.Item.GatherStar myGatherStar;
            // A gather-star table set on the item itself takes precedence over the one mapped from
            // its item type.
            if (item.getGatherStar() != null) {
                myGatherStar = item.getGatherStar();
            } else {
                myGatherStar = ConfigHandler.gatherStarsTypeMapping.get(equipmentMapper.item.getItemType().mappingName);
            }
            LinkedHashMap<String, String> attributes = item.getInitialAttributes().get(equipmentData.quality);
            // Falls back to the DEFAULT quality's attributes when the item's own quality has no
            // entry.
            if (attributes == null) attributes = item.getInitialAttributes().get(EquipmentMapper.Quality.DEFAULT);
            int gatherStar = equipmentData.getGatherStar();
            // All formulas are evaluated for the level being attempted, gatherStar + 1, after
            // quality variables are substituted. The cost is formatted here only for display.
            String cost = ValueFormat.formatDouble(ScriptExecutor.executeScript(replaceGatherStar(ItemGenerate.replaceQualityVariable(equipmentData.getQuality(), myGatherStar.getConsumeMoney()), gatherStar + 1)));
            double probability = Double.parseDouble(ScriptExecutor.executeScript(replaceGatherStar(ItemGenerate.replaceQualityVariable(equipmentData.getQuality(), myGatherStar.getSuccessProbability()), gatherStar + 1)));

            GermGuiSlot luckySlot = germGuiScreen.getGuiPart("装备rpg_slot_3", GermGuiSlot.class);
            ItemStack luckyItem = luckySlot.getItemStack();
            // The chance is kept in percent here. For example, a formula result of 30 plus a lucky
            // value of 10 shows "40%".
            probability += getLuckyValue(luckyItem);

            // The preview lists only attributes present in both the item's base attributes and the
            // next level's gather-star table. Each such entry has %基础属性% replaced by the evaluated
            // base value before its own formula runs.
            LinkedHashMap<String, String> gatherStarAttribute = myGatherStar.getAttribute(equipmentData.gatherStar + 1);
            List<String> attributeList = new ArrayList<>();
            for (Map.Entry<String, String> entry : attributes.entrySet()) {
                String originalAttributeName = entry.getKey();
                String mappingName = ConfigHandler.attributeNameMapping.get(originalAttributeName);
                String value = ScriptExecutor.executeScript(entry.getValue());
                if (gatherStarAttribute == null) {
                    continue;
                }
                if (gatherStarAttribute.get(originalAttributeName) == null) {
                    continue;
                }
                // The attribute name shown is the mapped display name. It is null when the name
                // has no mapping in attributeNameMapping.
                String s = ScriptExecutor.executeScript(myGatherStar.replaceGatherStar(gatherStarAttribute.get(originalAttributeName), equipmentData.gatherStar + 1).replace("%基础属性%", value));
                attributeList.add(mappingName + ": " + s);
            }

            germGuiScreen.getGuiPart("聚星消耗金币", GermGuiLabel.class)
                    .setText("需要金币: " + cost);
            germGuiScreen.getGuiPart("聚星成功率", GermGuiLabel.class)
                    .setText("成功率: " + ValueFormat.formatDouble(probability) + "%");
            germGuiScreen.getGuiPart("聚星文本", GermGuiLabel.class)
                    .setTexts(attributeList);
            germGuiScreen.getGuiPart("聚星等级", GermGuiLabel.class)
                    .setText("等级: " + gatherStar + "->" + (gatherStar + 1));


            // A requirement string is split on "<->" into an item id and an amount formula. The
            // amount formula is evaluated like the others and must yield an integer.
            String requirements = myGatherStar.getRequirements(gatherStar + 1);
            String[] split = requirements.split("<->");
            ItemStack mmItem = super.getMMItem(split[0]);
            int amount = Integer.parseInt(ScriptExecutor.executeScript(replaceGatherStar(ItemGenerate.replaceQualityVariable(equipmentData.getQuality(), split[1]), gatherStar + 1)));
            mmItem.setAmount(amount);

            GermGuiSlot slot = germGuiScreen.getGuiPart("装备rpg_slot_1", GermGuiSlot.class);
            // Slot 1 is display-only. It shows the required material at the required amount.
            slot.setItemStack(mmItem);
        }
    }

    @EventHandler
    public void whenGermGUIClosed(GermGuiClosedEvent e) {
        if (!e.getGermGuiScreen().getGuiName().equals(super.guiName)) {
            return;
        }
        Player player = e.getPlayer();
        GermGuiScreen germGuiScreen = e.getGermGuiScreen();

        GermGuiSlot equipmentSlot = germGuiScreen.getGuiPart("装备rpg_slot_2", GermGuiSlot.class);
        GermGuiSlot luckySlot = germGuiScreen.getGuiPart("装备rpg_slot_3", GermGuiSlot.class);
        // The equipment and lucky item are returned through sendItem, and then all three slots are
        // emptied so the same stacks cannot be handed out again. Slot 1 is not returned because it
        // only held a preview.
        super.sendItem(player, Collections.singletonList(equipmentSlot.getItemStack()));
        super.sendItem(player, Collections.singletonList(luckySlot.getItemStack()));
        germGuiScreen.getGuiPart("装备rpg_slot_1", GermGuiSlot.class).setItemStack(null);
        equipmentSlot.setItemStack(null);
        luckySlot.setItemStack(null);
    }

    @EventHandler
    public void whenGermGuiClickEvent(GermGuiButtonEvent e) {
        if (e.getEventType() == GermGuiButton.EventType.LEFT_CLICK) {
            if (e.getGermGuiButton().getIndexName().equals("按钮rpg_button_click")) {
                if (!e.getGermGuiScreen().getGuiName().equals(super.guiName)) {
                    return;
                }
                GermGuiScreen germGuiScreen = e.getGermGuiScreen();
                GermGuiSlot equipmentSlot = germGuiScreen.getGuiPart("装备rpg_slot_2", GermGuiSlot.class);
                GermGuiSlot luckySlot = germGuiScreen.getGuiPart("装备rpg_slot_3", GermGuiSlot.class);
                Player player = e.getPlayer();
                // The checks run in order: empty slot, foreign item, stacked item, maximum level,
                // money, then materials. Each check stops before anything is taken from the
                // player.
                if (isSlotAir(equipmentSlot)) {
                    MessageGUI.openMessageGUI(player, "请放入需要强化的装备");
                    return;
                }
                ItemStack equipmentItemStack = equipmentSlot.getItemStack();
                if (!super.isMyEquipment(equipmentItemStack)) {
                    MessageGUI.openMessageGUI(player, "放入的装备无法强化");
                    return;
                }
                // Rejected because one attempt rewrites a single item's data, and a stack would
                // have every copy changed at once.
                if (equipmentItemStack.getAmount() > 1) {
                    MessageGUI.openMessageGUI(player, "禁止堆叠强化");
                    return;
                }
                EquipmentData equipmentData = EquipmentData.readFromItemStack(equipmentItemStack);
                int gatherStar = equipmentData.getGatherStar();
                EquipmentMapper.Item item = equipmentData.getEquipmentMapper().getItem();
                EquipmentMapper.Item.GatherStar myGatherStar;
                if (item.getGatherStar() != null) {
                    myGatherStar = item.getGatherStar();
                } else {
                    myGatherStar = ConfigHandler.gatherStarsTypeMapping.get(item.getItemType().mappingName);
                }
                // For example, with a maximum star of 5 and a current level of 5, no further
                // attempt is allowed.
                if (myGatherStar.getMaxStar() <= gatherStar) {
                    MessageGUI.openMessageGUI(player, "聚星等级已满");
                    return;
                }
                double cost = Double.parseDouble(ScriptExecutor.executeScript(replaceGatherStar(ItemGenerate.replaceQualityVariable(equipmentData.getQuality(), myGatherStar.getConsumeMoney()), gatherStar + 1)));
                if (!TEconomyAPI.hasPlayerMoney(player.getName(), cost)) {
                    MessageGUI.openMessageGUI(player, "您的金币不足");
                    return;
                }
                String requirements = myGatherStar.getRequirements(gatherStar + 1);
                String[] split = requirements.split("<->");
                // Materials are first collected into a requirement object and checked with
                // isSufficient. Nothing is removed until takeItemStack runs later.
                AoitoriWarehouseAPI.RequirementItem requirementItem = AoitoriWarehouse.aoitoriWarehouseAPI.getRequirementItem(player);
                ItemStack mmItem = super.getMMItem(split[0]);
                int amount = Integer.parseInt(ScriptExecutor.executeScript(replaceGatherStar(ItemGenerate.replaceQualityVariable(equipmentData.getQuality(), split[1]), gatherStar + 1)));
                requirementItem.addItemStack(mmItem, amount);
                AoitoriWarehouseAPI.RequirementItem.ErgodicResult sufficient = requirementItem.isSufficient();
                if (!sufficient.isEnough()) {
                    MessageGUI.openMessageGUI(player, "您的强化材料不足");
                    return;
                }
                try {
                    // Both input slots are marked invalid while the attempt runs. The finally
                    // block clears this flag on every exit, including the early return after a
                    // failed take.
                    equipmentSlot.setInvalid(true);
                    luckySlot.setInvalid(true);

                    // Taking can still fail after the sufficiency check passed. In that case the
                    // method returns before any money is withdrawn.
                    if (!requirementItem.takeItemStack()) {
                        MessageGUI.openMessageGUI(player, "您的强化材料不足（2）");
                        return;
                    }
                    // Money is withdrawn only after the materials were actually taken, and both
                    // are spent whatever the roll's outcome.
                    TEconomyAPI.withdrawPlayerMoney(player.getName(), cost);
                    // 记录聚星次数
                    DatabaseClient.getPlayerIntensifyData(player.getName()).addJuXing();

                    // Divided by 100 so the chance is a fraction. For example, a formula result of
                    // 30 becomes 0.30 for isProbabilitySuccessful.
                    double probability = Double.parseDouble(ScriptExecutor.executeScript(replaceGatherStar(ItemGenerate.replaceQualityVariable(equipmentData.getQuality(), myGatherStar.getSuccessProbability()), gatherStar + 1))) / 100.0;
                    ItemStack luckyItem = luckySlot.getItemStack();
                    // Read before the item is consumed, so a protection stone still counts on the
                    // attempt that uses up the last one.
                    boolean isSafeItem = super.isSafeItem(luckyItem);
                    // One lucky or protection item is consumed per attempt, whether the attempt
                    // succeeds or fails. When the last one is used, the slot is cleared; an empty
                    // slot consumes nothing.
                    if (luckyItem != null && luckyItem.getAmount() == 1) {
                        luckyItem.setAmount(0);
                        luckySlot.setItemStack(null);
                    } else if (luckyItem != null) {
                        luckyItem.setAmount(luckyItem.getAmount() - 1);
                    }

                    // The lucky value is converted to a fraction in the same way as the base
                    // chance.
                    probability += getLuckyValue(luckyItem) / 100.0;

                    if (!isProbabilitySuccessful(probability)) {
                        if (isSafeItem) {
                            MessageGUI.performMessage(player, "&c强化失败了！ 保护石生效");
                        } else {
                            // At level 0 a failure costs nothing further, because the level is
                            // never lowered below zero.
                            if (equipmentData.getGatherStar() == 0) {
                                MessageGUI.performMessage(player, "&c强化失败了！ 但是不能再掉级了");
                            } else {
                                // An unprotected failure drops one level and writes a new item
                                // stack. The message prints the new level plus one as the old
                                // level.
                                equipmentData.setGatherStar(equipmentData.getGatherStar() - 1);
                                ItemStack itemStack = equipmentData.toEquipment();
                                // Each rebuilt stack is bound to the player again before it is
                                // placed back into the slot.
                                ItemUtil.bind(player, itemStack);
                                equipmentSlot.setItemStack(itemStack);
                                MessageGUI.performMessage(player, "&c强化失败了！ " + (equipmentData.getGatherStar() + 1) + "->" + equipmentData.getGatherStar());
                            }
                        }
                    } else {
                        equipmentData.setGatherStar(equipmentData.getGatherStar() + 1);
                        ItemStack itemStack = equipmentData.toEquipment();
                        ItemUtil.bind(player, itemStack);
                        equipmentSlot.setItemStack(itemStack);
                        MessageGUI.performMessage(player, "&a强化成功了！ " + (equipmentData.getGatherStar() - 1) + "->" + equipmentData.getGatherStar());
                    }
                    // The labels and preview are recomputed for the item's new level after either
                    // outcome.
                    asyncRefresh(germGuiScreen);
                } finally {
                    equipmentSlot.setInvalid(false);
                    luckySlot.setInvalid(false);
                }
            }
        }
    }

}
