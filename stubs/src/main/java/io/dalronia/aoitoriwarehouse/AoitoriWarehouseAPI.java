package io.dalronia.aoitoriwarehouse;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Stand-in for AoitoriWarehouse's API: material requirements checked against and taken from a
 * player's storage slots (0-35). Items match by type, display name and lore; amount and NBT are ignored.
 */
public class AoitoriWarehouseAPI {

    public RequirementItem getRequirementItem(Player player) {
        return new RequirementItem(player);
    }

    /** An item used as a key: equal when type, display name and lore are. */
    public static final class HashItemStack {
        private final ItemStack item;
        private final List<Object> key;

        HashItemStack(ItemStack item) {
            this.item = item;
            ItemMeta meta = item.hasItemMeta() ? item.getItemMeta() : null;
            this.key = Arrays.asList(item.getType(),
                    meta != null && meta.hasDisplayName() ? meta.getDisplayName() : null,
                    meta != null && meta.hasLore() ? meta.getLore() : null);
        }

        public ItemStack getItem() {
            return item;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof HashItemStack hash && key.equals(hash.key);
        }

        @Override
        public int hashCode() {
            return key.hashCode();
        }
    }

    /** What one player must hand over: item kinds with the amounts needed, in the order added. */
    public static final class RequirementItem {
        private final Player player;
        private final Map<HashItemStack, Integer> needs = new LinkedHashMap<>();

        RequirementItem(Player player) {
            this.player = player;
        }

        /** Adds amount of item to the needs (adding a kind again adds up). */
        public void addItemStack(ItemStack item, int amount) {
            needs.merge(new HashItemStack(item), amount, Integer::sum);
        }

        public ErgodicResult isSufficient() {
            Map<HashItemStack, RequirementOwnValue> result = new LinkedHashMap<>();
            ItemStack[] storage = player.getInventory().getStorageContents();
            needs.forEach((kind, need) -> {
                int own = 0;
                for (ItemStack item : storage) {
                    if (item != null && new HashItemStack(item).equals(kind)) {
                        own += item.getAmount();
                    }
                }
                result.put(kind, new RequirementOwnValue(need, own));
            });
            return new ErgodicResult(result);
        }

        /** Takes every need from the storage slots; false, taking nothing, when any is short. */
        public boolean takeItemStack() {
            if (!isSufficient().isEnough()) {
                return false;
            }
            PlayerInventory inventory = player.getInventory();
            ItemStack[] storage = inventory.getStorageContents();
            needs.forEach((kind, need) -> {
                int left = need;
                for (int slot = 0; slot < storage.length && left > 0; slot++) {
                    ItemStack item = storage[slot];
                    if (item == null || !new HashItemStack(item).equals(kind)) {
                        continue;
                    }
                    int taken = Math.min(left, item.getAmount());
                    left -= taken;
                    if (taken == item.getAmount()) {
                        inventory.setItem(slot, null);
                        storage[slot] = null;
                    } else {
                        item.setAmount(item.getAmount() - taken);
                    }
                }
            });
            return true;
        }

        /** The outcome of a check: per kind, what is needed and what the player owns. */
        public static final class ErgodicResult {
            private final Map<HashItemStack, RequirementOwnValue> map;

            ErgodicResult(Map<HashItemStack, RequirementOwnValue> map) {
                this.map = map;
            }

            public boolean isEnough() {
                return map.values().stream().allMatch(RequirementOwnValue::isSufficient);
            }

            public Map<HashItemStack, RequirementOwnValue> getR_OMap() {
                return map;
            }
        }

        /** Needed and owned amounts of one kind. */
        public static final class RequirementOwnValue {
            private final int requirement;
            private final int own;

            RequirementOwnValue(int requirement, int own) {
                this.requirement = requirement;
                this.own = own;
            }

            public int getRequirement() {
                return requirement;
            }

            public int getOwn() {
                return own;
            }

            public boolean isSufficient() {
                return own >= requirement;
            }
        }
    }
}
