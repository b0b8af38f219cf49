package standin;

/** Stand-in server console: the lines of the Germ stand-ins (filled by their owner). */
public final class GermConsole {

    private GermConsole() {
    }

    public static void register() {
    }
}
