package standin;

import com.github.julyss2019.mailplus.bukkit.api.MailPlusAPI;
import com.github.julyss2019.mailplus.bukkit.mail.ActiveMail;
import com.github.julyss2019.mailplus.bukkit.mail.MailContent;
import git.tsunami047.teconomy.TEconomyAPI;
import git.tsunami047.tplayerlevel.core.PlayerLevelManager;
import java.util.List;
import java.util.function.BiConsumer;
import me.clip.placeholderapi.PlaceholderAPI;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.serverct.ersha.api.AttributeAPI;

/**
 * Stand-in server console: the lines of the other plug-ins' stand-ins.
 * {@code money NAME [AMOUNT]} sets (when given) and prints a balance; {@code level NAME [N]} the same
 * for levels; {@code mail NAME} prints the mailbox and marks it read; {@code papi NAME TEXT} prints TEXT
 * with its placeholders replaced; {@code attr NAME} prints the attribute sources and totals.
 */
public final class PluginsConsole {

    private PluginsConsole() {
    }

    public static void register() {
        StandInServer.register("money", args -> {
            if (args.length == 0) {
                System.out.println("[money] usage: money NAME [AMOUNT]");
                return;
            }
            if (args.length > 1) {
                TEconomyAPI.setPlayerMoney(args[0], Double.parseDouble(args[1]));
            }
            System.out.println("[money] " + args[0] + ": " + TEconomyAPI.getPlayerMoney(args[0]));
        });
        StandInServer.register("level", args -> {
            if (args.length == 0) {
                System.out.println("[level] usage: level NAME [N]");
                return;
            }
            if (args.length > 1) {
                PlayerLevelManager.setLevel(args[0], Integer.parseInt(args[1]));
            }
            System.out.println("[level] " + args[0] + ": " + PlayerLevelManager.getPlayerTotalExp(args[0]).level);
        });
        registerForPlayer("mail", (player, args) -> {
            List<ActiveMail> mails = MailPlusAPI.getMailManager().getMails(player.getUniqueId());
            System.out.println("[mail] " + player.getName() + ": " + mails.size() + " mail(s)");
            for (int i = 0; i < mails.size(); i++) {
                ActiveMail mail = mails.get(i);
                MailContent content = mail.getContent();
                StringBuilder items = new StringBuilder();
                for (ItemStack item : content.getItems()) {
                    items.append(items.length() == 0 ? "" : ", ").append(describe(item));
                }
                System.out.println("[mail] #" + (i + 1) + (mail.isUnread() ? " (unread) " : " ") + mail.getSender().getName()
                        + ": " + content.getTitle() + " | " + content.getContent() + " | items: " + items);
                mail.setUnread(false);
            }
        });
        registerForPlayer("papi", (player, args) -> System.out.println("[papi] "
                + PlaceholderAPI.setPlaceholders(player, String.join(" ", List.of(args).subList(1, args.length)))));
        registerForPlayer("attr", (player, args) -> AttributeAPI.getAttrData(player).describe()
                .forEach(line -> System.out.println("[attr] " + player.getName() + " " + line)));
    }

    /** A line whose first word names an online player. */
    private static void registerForPlayer(String word, BiConsumer<Player, String[]> handler) {
        StandInServer.register(word, args -> {
            Player player = args.length == 0 ? null : StandInServer.player(args[0]);
            if (player == null) {
                System.out.println("[" + word + "] no online player " + (args.length == 0 ? "given" : args[0]));
            } else {
                handler.accept(player, args);
            }
        });
    }

    private static String describe(ItemStack item) {
        String name = item.hasItemMeta() && item.getItemMeta().hasDisplayName() ? " " + item.getItemMeta().getDisplayName() : "";
        return item.getType() + " x" + item.getAmount() + name;
    }
}
