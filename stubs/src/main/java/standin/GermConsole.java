// Stand-in server console (GermPlugin client lines); see the class comment.
package standin;

import com.germ.germplugin.api.GermSlotAPI;
import com.germ.germplugin.api.dynamic.DynamicBase;
import com.germ.germplugin.api.dynamic.gui.GermGuiButton;
import com.germ.germplugin.api.dynamic.gui.GermGuiCanvas;
import com.germ.germplugin.api.dynamic.gui.GermGuiCheckbox;
import com.germ.germplugin.api.dynamic.gui.GermGuiGif;
import com.germ.germplugin.api.dynamic.gui.GermGuiLabel;
import com.germ.germplugin.api.dynamic.gui.GermGuiPart;
import com.germ.germplugin.api.dynamic.gui.GermGuiScreen;
import com.germ.germplugin.api.dynamic.gui.GermGuiScroll;
import com.germ.germplugin.api.dynamic.gui.GermGuiSlot;
import com.germ.germplugin.api.dynamic.gui.GermGuiTexture;
import com.germ.germplugin.api.dynamic.gui.GuiManager;
import com.germ.germplugin.api.event.GermSrcPreReloadEvent;
import com.germ.germplugin.api.event.gui.GermGuiButtonEvent;
import com.germ.germplugin.api.event.gui.GermGuiCheckboxEvent;
import com.germ.germplugin.api.event.gui.GermGuiSlotClickEvent;
import com.germ.germplugin.api.event.gui.GermGuiSlotPreClickEvent;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/**
 * Stand-in server console: the GermPlugin client's side. `gui NAME ...` acts on the player's open
 * Germ screens (child first; inner parts named SCROLL/PART; `post` plays the client's post),
 * `armor NAME IDENTITY SLOT` fills a Germ slot, `germreload` fires GermSrcPreReloadEvent.
 */
public final class GermConsole {

    private static final String USAGE = "usage: gui NAME open SCREEN | show | close | put PART SLOT | take PART"
            + " | click PART | check PART | post PATH [KEY=VALUE ...]";

    private static final class Target {
        final GermGuiScreen screen;
        final GermGuiPart<? extends DynamicBase> part;
        final boolean usable;

        Target(GermGuiScreen screen, GermGuiPart<? extends DynamicBase> part, boolean usable) {
            this.screen = screen;
            this.part = part;
            this.usable = usable;
        }
    }

    private GermConsole() {
    }

    public static void register() {
        StandInServer.register("gui", GermConsole::gui);
        StandInServer.register("armor", GermConsole::armor);
        StandInServer.register("germreload", args -> {
            System.out.println("[germreload] reloading Germ resources");
            Bukkit.getPluginManager().callEvent(new GermSrcPreReloadEvent());
        });
    }

    private static void gui(String[] args) {
        Player player = args.length < 2 ? null : StandInServer.player(args[0]);
        if (player == null) {
            System.out.println(args.length < 2 ? USAGE : "[gui] no player " + args[0]);
            return;
        }
        String rest = String.join(" ", Arrays.copyOfRange(args, 2, args.length));
        List<GermGuiScreen> screens = GuiManager.getOpenedGuis(player);
        if (!args[1].equals("open") && screens.isEmpty()) {
            say(player, "no screen open");
            return;
        }
        switch (args[1]) {
            case "open" -> open(player, rest);
            case "show" -> show(player, screens);
            case "close" -> screens.get(0).close();
            case "put" -> {
                int space = rest.lastIndexOf(' ');
                int slot = space < 0 ? -1 : inventorySlot(rest.substring(space + 1));
                if (slot < 0) {
                    say(player, "usage: put PART SLOT (inventory slot 0-40)");
                } else {
                    act(player, "put", rest.substring(0, space), slot);
                }
            }
            case "take", "click", "check" -> act(player, args[1], rest, -1);
            case "post" -> post(player, screens.get(0), Arrays.copyOfRange(args, 2, args.length));
            default -> say(player, USAGE);
        }
    }

    /** Opens screen `name` of the first .yml under <server>/plugins/GermPlugin that has it. */
    private static void open(Player player, String name) {
        Path dir = new File(StandInServer.serverDir(), "plugins/GermPlugin").toPath();
        try (Stream<Path> files = Files.walk(dir)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".yml")).sorted().toList()) {
                YamlConfiguration yaml = YamlConfiguration.loadConfiguration(file.toFile());
                if (yaml.isConfigurationSection(name)) {
                    GermGuiScreen.getGermGuiScreen(name, yaml).openGui(player);
                    return;
                }
            }
        } catch (IOException e) {
            say(player, "cannot read " + dir + ": " + e);
            return;
        }
        say(player, "no screen " + name + " in " + dir);
    }

    private static void show(Player player, List<GermGuiScreen> screens) {
        for (int i = 0; i < screens.size(); i++) {
            say(player, "screen " + screens.get(i).getGuiName() + (i == 0 && screens.size() > 1 ? " (child)" : ""));
            print(screens.get(i).getGuiParts(), "", false);
        }
    }

    private static void print(List<GermGuiPart<? extends DynamicBase>> parts, String prefix, boolean hiddenAbove) {
        for (GermGuiPart<? extends DynamicBase> part : parts) {
            String path = prefix + part.getIndexName();
            StringBuilder line = new StringBuilder("  ")
                    .append(part.getClass().getSimpleName().replace("GermGui", "").toLowerCase()).append(' ').append(path);
            if (part instanceof GermGuiLabel label) {
                line.append(": ").append(String.join(" | ", label.getTexts()));
            } else if (part instanceof GermGuiSlot slot) {
                line.append(" [").append(slot.getIdentity()).append("]: ").append(describe(slot.getItemStack()));
            } else if (part instanceof GermGuiCheckbox box) {
                line.append(box.isChecked() ? ": [x]" : ": [ ]");
            } else if (part instanceof GermGuiTexture texture && texture.getPath() != null) {
                line.append(": ").append(texture.getPath());
            } else if (part instanceof GermGuiGif gif && gif.getPath() != null) {
                line.append(": ").append(gif.getPath());
            } else if (part instanceof GermGuiButton button && button.getDefaultPath() != null) {
                line.append(": ").append(button.getDefaultPath());
            }
            boolean hidden = hiddenAbove || !part.isEnable();
            line.append(hidden ? " (hidden)" : "").append(part.isInvalid() ? " (locked)" : "");
            System.out.println(line);
            if (!part.getTooltip().isEmpty()) {
                System.out.println("      tooltip: " + String.join(" | ", part.getTooltip()));
            }
            List<GermGuiPart<? extends DynamicBase>> inner = inner(part);
            if (inner != null) {
                print(inner, path + "/", hidden);
            }
        }
    }

    private static List<GermGuiPart<? extends DynamicBase>> inner(GermGuiPart<? extends DynamicBase> part) {
        return part instanceof GermGuiScroll scroll ? scroll.getGuiParts()
                : part instanceof GermGuiCanvas canvas ? canvas.getGuiParts() : null;
    }

    /** The part at PATH (SCROLL/PART...) in the child screen, else in the main screen. */
    private static Target find(Player player, String path) {
        for (GermGuiScreen screen : GuiManager.getOpenedGuis(player)) {
            List<GermGuiPart<? extends DynamicBase>> parts = screen.getGuiParts();
            GermGuiPart<? extends DynamicBase> found = null;
            boolean usable = true;
            for (String name : path.split("/")) {
                found = parts == null ? null
                        : parts.stream().filter(p -> name.equals(p.getIndexName())).findFirst().orElse(null);
                if (found == null) {
                    break;
                }
                usable &= found.isEnable() && !found.isInvalid();
                parts = inner(found);
            }
            if (found != null) {
                return new Target(screen, found, usable);
            }
        }
        return null;
    }

    /** A left click on a part: put/take/click on a slot, click on a button, check on a checkbox. */
    private static void act(Player player, String action, String path, int inventorySlot) {
        Target target = find(player, path);
        if (target == null) {
            say(player, "no part " + path);
            return;
        }
        if (!target.usable) {
            say(player, path + " is hidden or locked");
            return;
        }
        GermGuiPart<? extends DynamicBase> part = target.part;
        if (part instanceof GermGuiSlot slot && !action.equals("check")) {
            slotClick(player, target.screen, slot, path, inventorySlot);
            return;
        }
        if (action.equals("check") && part instanceof GermGuiCheckbox box) {
            box.setChecked(!box.isChecked());
            say(player, path + (box.isChecked() ? " checked" : " unchecked"));
            Bukkit.getPluginManager().callEvent(new GermGuiCheckboxEvent(player, target.screen, GermGuiCheckbox.EventType.LEFT_CLICK));
        } else if (action.equals("click")) {
            say(player, "clicked " + path);
            if (part instanceof GermGuiButton button) {
                Bukkit.getPluginManager().callEvent(new GermGuiButtonEvent(player, target.screen, button, GermGuiButton.EventType.LEFT_CLICK));
            }
        } else {
            say(player, path + " is no " + (action.equals("check") ? "checkbox" : "slot"));
            return;
        }
        part.callbackHandler(player, GermGuiScreen.ClickType.LEFT_CLICK);
    }

    /**
     * Like a client: the cursor holds the stack of inventory slot `inventorySlot` (or nothing when
     * it is -1); unless the pre-click is cancelled the cursor and the slot swap (or merge), and what
     * is left on the cursor goes back into the inventory.
     */
    private static void slotClick(Player player, GermGuiScreen screen, GermGuiSlot slot, String path, int inventorySlot) {
        PlayerInventory inventory = player.getInventory();
        ItemStack cursor = new ItemStack(Material.AIR);
        if (inventorySlot >= 0) {
            cursor = inventory.getItem(inventorySlot);
            if (isAir(cursor)) {
                say(player, "inventory slot " + inventorySlot + " is empty");
                return;
            }
            inventory.setItem(inventorySlot, null);
        }
        GermGuiSlotPreClickEvent pre = new GermGuiSlotPreClickEvent(player, screen, slot, cursor);
        Bukkit.getPluginManager().callEvent(pre);
        if (pre.isCancelled()) {
            if (inventorySlot >= 0) {
                inventory.setItem(inventorySlot, cursor);
            }
            say(player, path + ": click cancelled");
            return;
        }
        ItemStack held = slot.getItemStack();
        if (!isAir(cursor) && !isAir(held) && held.isSimilar(cursor)) {
            int moved = Math.max(0, Math.min(cursor.getAmount(), held.getMaxStackSize() - held.getAmount()));
            held.setAmount(held.getAmount() + moved);
            cursor.setAmount(cursor.getAmount() - moved);
            slot.setItemStack(held);
        } else {
            slot.setItemStack(cursor);
            cursor = held;
        }
        if (!isAir(cursor) && cursor.getAmount() > 0) {
            if (inventorySlot >= 0) {
                inventory.setItem(inventorySlot, cursor);
            } else {
                for (ItemStack left : inventory.addItem(cursor).values()) {
                    slot.setItemStack(left);
                    say(player, "inventory full");
                }
            }
        }
        say(player, path + ": " + describe(slot.getItemStack()));
        Bukkit.getPluginManager().callEvent(new GermGuiSlotClickEvent(player, screen, slot.getIdentity()));
        slot.callbackHandler(player, GermGuiScreen.ClickType.LEFT_CLICK);
    }

    /** The client's post of the KEY=VALUE pairs to PATH of the screen; prints the screen's response. */
    private static void post(Player player, GermGuiScreen screen, String[] args) {
        if (args.length == 0 || args[0].isEmpty()) {
            say(player, "usage: post PATH [KEY=VALUE ...]");
            return;
        }
        Map<String, Object> content = new LinkedHashMap<>();
        for (String pair : Arrays.copyOfRange(args, 1, args.length)) {
            String[] keyValue = pair.split("=", 2);
            content.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
        }
        Map<String, Object> response = new LinkedHashMap<>();
        screen.onReceivePost(args[0], content, response);
        say(player, "response " + response);
    }

    /** `armor NAME IDENTITY SLOT`: moves inventory slot SLOT into the Germ slot (its old item goes back). */
    private static void armor(String[] args) {
        Player player = args.length == 3 ? StandInServer.player(args[0]) : null;
        int slot = args.length == 3 ? inventorySlot(args[2]) : -1;
        if (player == null || slot < 0) {
            System.out.println(args.length == 3 && player == null ? "[armor] no player " + args[0]
                    : "usage: armor NAME IDENTITY SLOT (e.g. germplugin_armor_helmet, inventory slot 0-40)");
            return;
        }
        PlayerInventory inventory = player.getInventory();
        ItemStack item = inventory.getItem(slot);
        if (isAir(item)) {
            System.out.println("[armor " + player.getName() + "] inventory slot " + slot + " is empty");
            return;
        }
        ItemStack old = GermSlotAPI.getItemStackFromIdentity(player, args[1]);
        GermSlotAPI.saveItemStackToIdentity(player, args[1], item);
        inventory.setItem(slot, isAir(old) ? null : old);
        System.out.println("[armor " + player.getName() + "] " + args[1] + ": " + describe(item));
    }

    private static int inventorySlot(String text) {
        try {
            int slot = Integer.parseInt(text);
            return slot <= 40 ? slot : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static boolean isAir(ItemStack item) {
        return item == null || item.getType() == Material.AIR;
    }

    private static String describe(ItemStack item) {
        return isAir(item) ? "empty" : item.toString();
    }

    private static void say(Player player, String text) {
        System.out.println("[gui " + player.getName() + "] " + text);
    }
}
