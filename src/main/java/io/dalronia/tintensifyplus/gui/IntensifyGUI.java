/*
 * Abstract base for GermPlugin GUI screens in the intensify plugin, with shared helpers for
 * subclasses that build a screen from their own YAML and fill it in refresh. Items are matched by
 * display name and lore rather than by type, and that matching backs stack counting, material
 * checks and removal, and the lucky and protection stone lookups. Required materials go in a
 * RequiredItemMap, which both itemIsSufficient and takeItemFromPlayerInventory use up as they
 * match, so each call needs its own map. Refreshes can run on the AoitoriScheduler fork-join pool,
 * and items that don't fit in the inventory are mailed through MailPlus.
 */
package io.dalronia.tintensifyplus.gui;

import com.germ.germplugin.api.dynamic.gui.GermGuiScreen;
import com.germ.germplugin.api.dynamic.gui.GermGuiSlot;
import com.github.julyss2019.mailplus.bukkit.api.MailPlusAPI;
import com.github.julyss2019.mailplus.bukkit.mail.ActiveMail;
import com.github.julyss2019.mailplus.bukkit.mail.MailContent;
import com.github.julyss2019.mailplus.bukkit.mail.MailManager;
import com.github.julyss2019.mailplus.bukkit.mail.sender.impl.SystemSender;
import com.github.julyss2019.mailplus.bukkit.player.MailPlayer;
import com.tuershen.nbtlibraryfix.NBTLibraryMain;
import com.tuershen.nbtlibraryfix.api.NBTTagCompoundApi;

import git.tsunami047.tsoulbound.utils.ItemUtil;

import io.dalronia.aoitoriproject.thread.AoitoriScheduler;
import io.dalronia.aoitoriproject.utils.Pair;
import io.dalronia.tintensifyplus.TIntensifyPlus;
import io.dalronia.tintensifyplus.commands.sub.SubCommandAllGive;
import io.dalronia.tintensifyplus.config.ConfigHandler;
import io.dalronia.tintensifyplus.utils.ScriptExecutor;
import io.dalronia.tintensifyplus.utils.ValueFormat;

import java.lang.reflect.Field;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import kilim.Task;

import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;

public abstract class IntensifyGUI {
    /**
     * Name of the GermPlugin screen this GUI owns; updateGui and isMyGUI compare a screen's name
     * against it to tell whether an event or screen belongs here.
     */
    public String guiName;

    public IntensifyGUI(String guiName) {
        this.guiName = guiName;
    }

    public abstract YamlConfiguration getYamlConfiguration();

    /**
     * Binds every item to the player with ItemUtil.bind before adding, unlike sendItem. Whatever
     * addItem cannot fit comes back in the returned map and is sent as one system mail; if
     * everything fit, no mail is sent.
     */
    public static void sendItem_direct(Player p, List<ItemStack> list) {
        String title = "物品重发";
        String content = "亲爱的玩家，因为您的背包满了，多余的物品通过邮件补发给您";

        Inventory bukkitInventory = p.getInventory();

        for (ItemStack itemStack : list) {
            ItemUtil.bind(p, itemStack);
        }

        Map<Integer, ItemStack> integerItemStackMap = bukkitInventory.addItem(list.toArray(new ItemStack[list.size()]));

        Collection<ItemStack> values = integerItemStackMap.values();

        if (values.isEmpty()) return;

        MailContent mailContent = new MailContent.Builder()
                .items(new ArrayList<>(values))
                .title(title)
                .content(content)
                .build();

        MailPlayer mailPlayer = new MailPlayer(MailPlusAPI.getPlugin(), p.getUniqueId());
        ActiveMail activeMail = new ActiveMail(new SystemSender(), mailPlayer, mailContent, true);
        MailManager mailManager = MailPlusAPI.getMailManager();
        mailManager.sendMail(activeMail);
    }


    public abstract void refresh(GermGuiScreen germGuiScreen);

    public void asyncRefresh(GermGuiScreen germGuiScreen) {
        // Runs refresh on the fork-join pool rather than on the calling thread.
        AoitoriScheduler.forkJoinExecute(() -> refresh(germGuiScreen));
    }

    //短暂延迟后刷新一次gui
    public void updateGui(GermGuiScreen germGuiScreen) {
        AoitoriScheduler.forkJoinExecute(() -> {
            // Skips the delayed refresh when the screen is missing or belongs to a different GUI
            // name.
            if (germGuiScreen == null) return;
            if (!germGuiScreen.getGuiName().equals(guiName)) return;

            Task.sleep(20);

            refresh(germGuiScreen);
        });
    }

    public GermGuiScreen getGermGuiScreen() {
        return GermGuiScreen.getGermGuiScreen(guiName, getYamlConfiguration());
    }

    public void refreshOpen(Player p) {
        // Builds the screen from this GUI's YAML and fills it through refresh before it is shown
        // to the player.
        GermGuiScreen gui = GermGuiScreen.getGermGuiScreen(guiName, getYamlConfiguration());
        refresh(gui);
        gui.openGui(p);
    }

    public ItemStack getAllItem(String index) {
        // getAllItem and getMMItem both pass the index straight to SubCommandAllGive.getAllItem
        // with a null first argument, so they return the same item for the same string.
        return SubCommandAllGive.getAllItem(null, index);
    }

    public ItemStack getMMItem(String mm) {
        return SubCommandAllGive.getAllItem(null, mm);
    }


    public boolean listMatch(String str, List<String> listStr) {
        // Substring test: "+5 绑定" matches a label "绑定". An empty label list never matches.
        for (String s : listStr) {
            if (str.contains(s)) return true;
        }
        return false;
    }

    //获取玩家物品栏中特定物品的总数
    public int getPlayerInventoryItemAmount(ItemStack[] inventoryItem, ItemStack compareItem) {
        int itemSum = 0;
        // Null or meta-less slots add nothing, because compareItem returns false for them.
        for (ItemStack item : inventoryItem) {
            if (compareItem(item, compareItem)) {
                itemSum += item.getAmount();
            }
        }
        return itemSum;
    }

    //注意传入的两参数不能为空气。
    public boolean compareItem(ItemStack playerItem, ItemStack compareItem) {
        // Only the player item must carry meta; an item without meta never matches, even against
        // an identical template.
        if (playerItem == null || compareItem == null) return false;

        if (!playerItem.hasItemMeta()) return false;

        ItemMeta itemMeta1 = playerItem.getItemMeta();
        String displayName_1 = itemMeta1.getDisplayName();
        List<String> lores_1 = itemMeta1.getLore();


        ItemMeta itemMeta2 = compareItem.getItemMeta();
        List<String> lores_2 = itemMeta2.getLore();


        String displayName_2 = itemMeta2.getDisplayName();

        // Display names are compared only when both are non-null, so a missing name on either side
        // does not block a match.
        if (displayName_1 != null && displayName_2 != null && !displayName_1.equals(itemMeta2.getDisplayName())) {
            return false;
        }

        // Both items need a lore list of the same size.
        if (lores_1 == null || lores_2 == null || lores_1.size() != lores_2.size()) //简单比较一下lore
            return false;

        // Lore is compared line by line at the same index. A pair is skipped when either line
        // contains an ignore label, so per-item lines such as a binding tag can differ without
        // failing the match.
        for (int i = 0; i < lores_1.size(); i++) {
            String lore_1 = lores_1.get(i);
            String lore_2 = lores_2.get(i);
            if (!listMatch(lore_1, ConfigHandler.itemCompareIgnoreLabel)
                    && !listMatch(lore_2, ConfigHandler.itemCompareIgnoreLabel)
                    && !lore_1.equals(lore_2)) {
                return false;
            }
        }

        return true;
    }


    //传入0~1的小数计算概率
    public boolean isProbabilitySuccessful(double probability) {
        // Inputs outside 0..1 are clamped to a fixed outcome. nextDouble returns values in [0,1),
        // so 0 always fails and 1 always succeeds; 0.3 succeeds when the draw is below 0.3.
        if (probability < 0) return false;
        else if (probability > 1) return true;
        SecureRandom random = new SecureRandom();
        double randomValue = random.nextDouble();
        return randomValue < probability;
    }

    //传入map成功从玩家身上扣掉传入的所有物品
    public boolean takeItemFromPlayerInventory(Player p, RequiredItemMap<ItemStack> requiredItemMap) {
        PlayerInventory inventory = p.getInventory();
        ItemStack[] storageContents = inventory.getStorageContents();

        // For each storage slot, every remaining required entry is checked against that stack. An
        // entry is removed from the map once it is fully paid; otherwise the stack is used up and
        // the entry's count is lowered.
        for (int i = 0; i < storageContents.length; i++) {
            ItemStack playerItem = storageContents[i];
            Iterator<Pair<ItemStack, Integer>> iterator = requiredItemMap.iterator();

            while (iterator.hasNext()) {
                Pair<ItemStack, Integer> next = iterator.next();
                ItemStack serverItem = next.getKey();
                // Example: requiring 5 of A, a slot with 3 is cleared and the entry drops to 2; a
                // later slot with 4 goes down to 2 and the entry is removed, so the call returns
                // true. Stacks taken before a shortfall is found remain taken.
                if (compareItem(playerItem, serverItem)) {
                    int currentItemAmount = playerItem.getAmount();
                    if (currentItemAmount >= next.getValue()) {
                        if (currentItemAmount == next.getValue()) {
                            // The emptied slot is also set to null in the inventory so it does not
                            // stay behind as a zero-amount stack.
                            playerItem.setAmount(0);
                            inventory.setItem(i, null);
                        } else {
                            playerItem.setAmount(currentItemAmount - next.getValue());
                        }
                        iterator.remove();
                    } else {
                        // The cleared stack counts as empty for the entries after this one.
                        playerItem.setAmount(0);
                        inventory.setItem(i, null);
                        next.setValue(next.getValue() - currentItemAmount);
                    }
                }
            }
        }
        // True only when every entry was paid in full; the map passed in is left with whatever is
        // still owed.
        return requiredItemMap.list.isEmpty(); //如果都移除掉了就证明材料都凑够了
    }


    //传入 需要的 幸运石 。返回消耗掉该石头会产生的幸运值
    //如果返回0则证明传入的无法使用
    public double getLuckyValue(ItemStack itemStack) {
        if (isAir(itemStack)) return 0;
        double luckyValue = 0;
        // Sums the configured values of every lucky stone entry that matches, so an item matching
        // two entries gets both bonuses. Each value is parsed with Double.parseDouble, so a value
        // that is not a number throws.
        for (Map.Entry<String, String> entry : ConfigHandler.luckyStone.entrySet()) {
            String itemName = entry.getKey();
            ItemStack mmItem = getMMItem(itemName);
            // A configured stone name with no MM item is logged and skipped instead of stopping
            // the lookup.
            if (mmItem == null) {
                TIntensifyPlus.plugin.getLogger().warning("不存在幸运石mm物品：" + itemName);
                continue;
            }
            if (compareItem(itemStack, mmItem)) {
                luckyValue += Double.parseDouble(entry.getValue());
            }
        }
        return luckyValue;
    }

    //如果是保护石，返回true
    public boolean isSafeItem(ItemStack itemStack) {
        if (isAir(itemStack)) return false;
        // Returns on the first configured protection stone that matches; missing MM items are
        // logged and skipped.
        for (String itemName : ConfigHandler.safeStone) {
            ItemStack mmItem = getMMItem(itemName);
            if (mmItem == null) {
                TIntensifyPlus.plugin.getLogger().warning("不存在保护石是mm物品：" + itemName);
                continue;
            }
            if (compareItem(itemStack, mmItem)) {
                return true;
            }
        }
        return false;
    }

    public List<String> linkedMapToList(LinkedHashMap<String, String> attribute, Function<String, String> consumer) {
        List<String> resultList = new ArrayList<>();

        // For each attribute, the display name is looked up in attributeNameMapping, the function
        // turns the stored value into a formula, the script result is formatted, and the line
        // comes out as "name: +value". Entries keep the LinkedHashMap order.
        for (Map.Entry<String, String> entry : attribute.entrySet()) {
            String attributeName = ConfigHandler.attributeNameMapping.get(entry.getKey());
            String attributeValueFormula = consumer.apply(entry.getValue());
            String attributeValue = ScriptExecutor.executeScript(attributeValueFormula);
            resultList.add(attributeName + ": +" + ValueFormat.formatDouble(attributeValue));
        }
        return resultList;
    }

    //传入map成功从玩家身上判断传入的所有物品是否都足够
    public boolean itemIsSufficient(Player p, RequiredItemMap<ItemStack> requiredItemMap) {
        PlayerInventory inventory = p.getInventory();
        ItemStack[] storageContents = inventory.getStorageContents();

        for (ItemStack playerItem : storageContents) {
            // Counts without touching the inventory, but still consumes the passed map the same
            // way, so take items with a fresh map after this check. What earlier entries counted
            // from this stack is not counted again.
            Iterator<Pair<ItemStack, Integer>> iterator = requiredItemMap.iterator();
            int counted = 0;

            while (iterator.hasNext()) {
                Pair<ItemStack, Integer> next = iterator.next();
                ItemStack serverItem = next.getKey();
                if (compareItem(playerItem, serverItem)) {
                    // counted holds what earlier entries already claimed from this stack. Example:
                    // a stack of 10 matched by entries needing 4 and 8 pays the first entry
                    // (counted becomes 4); the second sees 6, takes it, and still needs 2.
                    int currentItemAmount = playerItem.getAmount() - counted;
                    if (currentItemAmount >= next.getValue()) {
                        counted += next.getValue();
                        iterator.remove();
                    } else {
                        counted += currentItemAmount;
                        next.setValue(next.getValue() - currentItemAmount);
                    }
                }
            }
        }

        return requiredItemMap.list.isEmpty(); //如果都移除掉了就证明材料都凑够了
    }

    /**
     * Same as sendItem_direct except that items are not bound to the player first.
     */
    public void sendItem(Player p, List<ItemStack> list) {
        String title = "物品重发";
        String content = "亲爱的玩家，因为您的背包满了，多余的物品通过邮件补发给您";

        Inventory bukkitInventory = p.getInventory();

        Map<Integer, ItemStack> integerItemStackMap = bukkitInventory.addItem(list.toArray(new ItemStack[list.size()]));

        Collection<ItemStack> values = integerItemStackMap.values();

        if (values.isEmpty()) return;

        MailContent mailContent = new MailContent.Builder()
                .items(new ArrayList<>(values))
                .title(title)
                .content(content)
                .build();

        MailPlayer mailPlayer = new MailPlayer(MailPlusAPI.getPlugin(), p.getUniqueId());
        ActiveMail activeMail = new ActiveMail(new SystemSender(), mailPlayer, mailContent, true);
        MailManager mailManager = MailPlusAPI.getMailManager();
        mailManager.sendMail(activeMail);
    }

    public boolean isAir(ItemStack itemStack) {
        if (itemStack == null) return true;
        if (itemStack.getType() == null) return true;
        if (itemStack.getType() == Material.AIR) return true;
        // An item with no meta counts as air here, so a plain item with no name or lore is treated
        // as empty.
        return !itemStack.hasItemMeta();
    }

    //是否是我的装备
    public boolean isMyEquipment(ItemStack itemStack) {
        // Reads the item's NBT and accepts it only when the "type" string is "equipment".
        NBTTagCompoundApi nbTagCompound = NBTLibraryMain.libraryApi.getCompound(itemStack);

        if (!nbTagCompound.hasKey("type")) return false;

        return nbTagCompound.getString("type").equals("equipment");
    }

    public boolean isSlotAir(GermGuiSlot slot) {
        return slot.getItemStack() == null || slot.getItemStack().getType() == Material.AIR;
    }

    //该gui是我的gui
    //遍历事件内的所有字段
    public boolean isMyGUI(Event event) {
        try {
            // Looks only at fields declared on the event's own class, not at inherited ones, and
            // stops at the first field of type GermGuiScreen. If that field holds null, the
            // exception is caught and printed, and the result is false.
            for (Field declaredField : event.getClass().getDeclaredFields()) {
                declaredField.setAccessible(true);
                if (declaredField.getType() == GermGuiScreen.class) {
                    GermGuiScreen screen = (GermGuiScreen) declaredField.get(event);
                    return screen.getGuiName().equals(guiName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Shared default GUI with a null name, no YAML and a refresh that does nothing.
     */
    public static IntensifyGUI main = new EmptyIntensifyGUI();

    public static class EmptyIntensifyGUI extends IntensifyGUI {
        public EmptyIntensifyGUI() {
            super(null);
        }

        @Override
        public YamlConfiguration getYamlConfiguration() {
            return null;
        }

        @Override
        public void refresh(GermGuiScreen germGuiScreen) {

        }
    }

    /**
     * Ordered list of item-and-count pairs rather than a real map; the same key can appear more
     * than once, and each pair is checked and paid separately.
     */
    public static class RequiredItemMap<K> {
        public List<Pair<K, Integer>> list = new ArrayList<>();

        /**
         * Multiplies each required count in place, for example 3 per item times 4 crafts gives 12.
         */
        public void multi(int multiply) {
            for (Pair<K, Integer> kIntegerPair : list) {
                kIntegerPair.setValue(kIntegerPair.getValue() * multiply);
            }
        }

        public void add(K key, Integer value) {
            list.add(new Pair<>(key, value));
        }

        /**
         * Returns the backing list's iterator, so removing through it changes the list that the
         * callers' isEmpty checks read.
         */
        public Iterator<Pair<K, Integer>> iterator() {
            return list.iterator();
        }
    }

    public void consumeOneItem(ItemStack itemStack, GermGuiSlot germGuiSlot) {
        if (itemStack == null) {
            return;
        }
        // The last item in the slot is cleared to null; otherwise the slot is set again with one
        // fewer so the GUI shows the new amount.
        if (itemStack.getAmount() == 1) {
            itemStack.setAmount(0);
            germGuiSlot.setItemStack(null);
        } else {
            itemStack.setAmount(itemStack.getAmount() - 1);
            germGuiSlot.setItemStack(itemStack);
        }
    }

}
