package standin;

/** Stand-in server console: the lines of the Plugins stand-ins (filled by their owner). */
public final class PluginsConsole {

    private PluginsConsole() {
    }

    public static void register() {
    }
}
