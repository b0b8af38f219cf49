package io.dalronia.aoitoriproject.command;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Stand-in for the aoitoriproject framework's sub-command: created per call by
 * {@link BasicCommandExecute}, which runs its {@link Parameter} / {@link NotArgument} handler
 * (or {@link #execute}) with the remaining arguments.
 */
public abstract class SubCommand {
    BasicCommand command;
    String label;

    /** Runs when no handler takes the arguments: lists this sub-command's usages. */
    public void execute(CommandSender sender, List<ArgumentHelper> arguments) {
        help().forEach(line -> sendMessage(sender, line));
    }

    /** Sends through the root command's sendMessage, with its prefix in front. */
    public void sendMessage(CommandSender sender, String message) {
        command.sendMessage(sender, Objects.toString(command.getPrefix(), "") + message);
    }

    /** One line per handler: "/label ARG [X] <tip> [optional tip] - help". */
    List<String> help() {
        List<String> lines = new ArrayList<>();
        for (Method method : handlers()) {
            Parameter parameter = method.getAnnotation(Parameter.class);
            String help = parameter != null ? parameter.help() : method.getAnnotation(NotArgument.class).help();
            lines.add(usage(method) + " - " + help);
        }
        return lines;
    }

    String usage(Method method) {
        StringBuilder usage = new StringBuilder("/" + label + " " + getClass().getAnnotation(SubArgument.class).argument());
        Parameter parameter = method.getAnnotation(Parameter.class);
        if (parameter != null) {
            usage.append(' ').append(parameter.argument());
        }
        for (ParameterSpecification spec : specifications(method)) {
            usage.append(spec.nullable() ? " [" + spec.tip() + "]" : " <" + spec.tip() + ">");
        }
        return usage.toString();
    }

    /** The annotated handler methods, ordered by their parameter argument. */
    List<Method> handlers() {
        return Arrays.stream(getClass().getMethods())
                .filter(m -> m.isAnnotationPresent(Parameter.class) || m.isAnnotationPresent(NotArgument.class))
                .sorted(Comparator.comparing(m -> m.isAnnotationPresent(Parameter.class)
                        ? m.getAnnotation(Parameter.class).argument() : ""))
                .toList();
    }

    static List<ParameterSpecification> specifications(Method method) {
        return Arrays.stream(method.getAnnotationsByType(ParameterSpecification.class))
                .sorted(Comparator.comparingInt(ParameterSpecification::index)).toList();
    }

    /** One argument as typed, with typed views. */
    public static class ArgumentHelper {
        private final String arg;

        ArgumentHelper(String arg) {
            this.arg = arg;
        }

        public String getOriginalArg() {
            return arg;
        }

        public int getAsInt() {
            return Integer.parseInt(arg);
        }

        /** The online player of that name, or null. */
        public Player getAsPlayer() {
            return Bukkit.getPlayer(arg);
        }
    }
}
