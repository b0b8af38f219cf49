// Stand-in server console (the Bukkit server and its main); see the class comment.
package standin;

import com.germ.germplugin.api.safer.SafePlayerLoadEvent;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.stream.Stream;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in server console: enables the plug-in named by plugin.yml, runs a 20-ticks-a-second main
 * thread (tasks, console lines) and reads console lines; see DESIGN.md "The start".
 */
public final class StandInServer {

    private interface Job {
        void run() throws Exception;
    }

    private static final long TICK_NANOS = 50_000_000L;
    private static final Map<String, Consumer<String[]>> WORDS = new ConcurrentHashMap<>();
    private static final BlockingQueue<Runnable> JOBS = new LinkedBlockingQueue<>();
    private static final Object TICKS = new Object();
    private static long ticked;
    private static volatile boolean running;
    private static volatile Thread mainThread;
    private static File serverDir;
    private static JavaPlugin plugin;

    private StandInServer() {
    }

    public static void main(String[] args) throws IOException {
        start(new File(System.getProperty("server.dir", "run")));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String text; running && (text = in.readLine()) != null; ) {
            line(text);
        }
        stop();
        System.exit(0);
    }

    /** Copies missing sample files, sets up a fresh server and console words, then enables the plug-in on the main thread. */
    public static synchronized void start(File dir) {
        if (running) {
            throw new IllegalStateException("The stand-in server is already running");
        }
        serverDir = dir.getAbsoluteFile();
        copyMissing(new File(System.getProperty("standin.sample", "stubs/server")).toPath(), serverDir.toPath());
        Bukkit.setServer(new Server());
        WORDS.clear();
        JOBS.clear();
        registerBuiltins();
        GermConsole.register();
        PluginsConsole.register();
        running = true;
        mainThread = new Thread(StandInServer::loop, "Server thread");
        mainThread.start();
        call(StandInServer::enable);
    }

    public static File serverDir() {
        return serverDir;
    }

    /** Runs one console line on the main thread and returns when it finished; {@code stop} stops the server. */
    public static void line(String text) {
        if (text.trim().equals("stop")) {
            stop();
        } else {
            call(() -> handle(text.stripLeading()));
        }
    }

    /** Adds a console word; the handler gets the following words and runs on the main thread. */
    public static void register(String word, Consumer<String[]> handler) {
        WORDS.put(word, handler);
    }

    /** Blocks until n more ticks have passed (on the main thread: runs n ticks at once). */
    public static void ticks(int n) {
        if (Thread.currentThread() == mainThread) {
            for (int i = 0; i < n; i++) {
                tick();
            }
            return;
        }
        synchronized (TICKS) {
            long target = ticked + n;
            while (ticked < target && running) {
                try {
                    TICKS.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    /** Disables the plug-in, stops the main thread and leaves an empty server behind. */
    public static synchronized void stop() {
        if (!running) {
            return;
        }
        call(() -> {
            if (plugin != null) {
                System.out.println("Disabling " + plugin.getName());
                plugin.onDisable();
            }
        });
        running = false;
        if (Thread.currentThread() != mainThread) {
            try {
                mainThread.join(5000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        plugin = null;
        Bukkit.setServer(new Server());
        synchronized (TICKS) {
            TICKS.notifyAll();
        }
    }

    public static Player player(String name) {
        return Bukkit.getPlayer(name);
    }

    private static void loop() {
        long next = System.nanoTime() + TICK_NANOS;
        while (running) {
            long wait = next - System.nanoTime();
            if (wait <= 0) {
                next += TICK_NANOS;
                tick();
                continue;
            }
            try {
                Runnable job = JOBS.poll(wait, TimeUnit.NANOSECONDS);
                if (job != null) {
                    job.run();
                }
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static void tick() {
        Bukkit.getScheduler().tick();
        synchronized (TICKS) {
            ticked++;
            TICKS.notifyAll();
        }
    }

    private static void call(Job job) {
        Runnable runnable = () -> {
            try {
                job.run();
            } catch (Throwable e) {
                e.printStackTrace(System.out);
            }
        };
        if (Thread.currentThread() == mainThread) {
            runnable.run();
            return;
        }
        if (!running) {
            throw new IllegalStateException("The stand-in server is not running");
        }
        FutureTask<Void> task = new FutureTask<>(runnable, null);
        JOBS.add(task);
        try {
            task.get();
        } catch (InterruptedException | ExecutionException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void enable() throws Exception {
        YamlConfiguration description;
        try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream("plugin.yml")) {
            if (in == null) {
                throw new IllegalStateException("No plugin.yml on the classpath");
            }
            description = YamlConfiguration.loadConfiguration(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        String name = description.getString("name");
        // A Bukkit server loads each plug-in's main class through a class loader of that plug-in's
        // own, and it reports a main class that is not a JavaPlugin as an invalid plug-in. Here
        // Class.forName uses the loader of this class instead, and a main class of the wrong type
        // fails this cast with a ClassCastException, which call prints.
        plugin = (JavaPlugin) Class.forName(description.getString("main")).getDeclaredConstructor().newInstance();
        plugin.init(name, new File(serverDir, "plugins/" + name));
        plugin.saveDefaults();
        System.out.println("Enabling " + name);
        // A Bukkit server calls onLoad on a plug-in before onEnable. Here the steps are only init,
        // saveDefaults and then onEnable, with no onLoad call among them.
        plugin.onEnable();
    }

    private static void copyMissing(Path from, Path to) {
        if (!Files.isDirectory(from)) {
            return;
        }
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                Path target = to.resolve(from.relativize(file).toString());
                if (!Files.exists(target)) {
                    Files.createDirectories(target.getParent());
                    Files.copy(file, target);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Could not copy the sample server folder " + from, e);
        }
    }

    private static void handle(String text) {
        String[] words = text.split(" ", -1);
        Consumer<String[]> handler = WORDS.get(words[0]);
        if (handler != null) {
            handler.accept(Arrays.copyOfRange(words, 1, words.length));
        } else if (!text.isBlank()) {
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), text);
        }
    }

    /** A word whose first argument names an online player. */
    private static void registerForPlayer(String word, BiConsumer<Player, String[]> handler) {
        register(word, args -> {
            Player player = args.length == 0 ? null : Bukkit.getPlayer(args[0]);
            if (player == null) {
                System.out.println(args.length == 0 ? "usage: " + word + " NAME ..." : "No player " + args[0] + " is online");
            } else {
                handler.accept(player, Arrays.copyOfRange(args, 1, args.length));
            }
        });
    }

    private static void registerBuiltins() {
        registerForPlayer("as", (player, args) -> Bukkit.dispatchCommand(player, String.join(" ", args)));
        registerForPlayer("tab", (player, args) ->
                System.out.println(Bukkit.getServer().getCommandMap().tabComplete(player, String.join(" ", args))));
        register("join", args -> {
            if (Bukkit.getPlayer(args[0]) != null) {
                System.out.println(args[0] + " is already online");
            } else {
                Bukkit.getPluginManager().callEvent(new SafePlayerLoadEvent(Bukkit.getServer().join(args[0])));
            }
        });
        registerForPlayer("quit", (player, args) -> Bukkit.getServer().quit(player));
        registerForPlayer("op", (player, args) -> {
            player.setOp(true);
            System.out.println("Opped " + player.getName());
        });
        registerForPlayer("inv", (player, args) -> printInventory(player));
        registerForPlayer("hold", (player, args) -> player.getInventory().setHeldItemSlot(Integer.parseInt(args[0])));
        registerForPlayer("use", (player, args) -> {
            PlayerInventory inventory = player.getInventory();
            ItemStack hand = inventory.getItem(inventory.getHeldItemSlot());
            Bukkit.getPluginManager().callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, hand));
        });
    }

    /** Each non-empty slot as {@code SLOT: TYPE xAMOUNT name}, then its lore lines and NBT. */
    private static void printInventory(Player player) {
        PlayerInventory inventory = player.getInventory();
        System.out.println("Inventory of " + player.getName() + " (main hand: slot " + inventory.getHeldItemSlot() + "):");
        ItemStack[] contents = inventory.getContents();
        for (int slot = 0; slot < contents.length; slot++) {
            ItemStack stack = contents[slot];
            if (stack == null) {
                continue;
            }
            System.out.println(slot + ": " + stack);
            List<String> lore = stack.getItemMeta().getLore();
            if (lore != null) {
                lore.forEach(text -> System.out.println("    " + text));
            }
            if (!stack.getTag().c().isEmpty()) {
                System.out.println("    nbt " + stack.getTag());
            }
        }
    }
}
