package io.dalronia.aoitoriproject.command;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Stand-in for the aoitoriproject framework's command bridge: registers a {@link BasicCommand} as
 * a Bukkit command (its name plus getAllAlias()) and dispatches "/name ARG ..." to the sub-command
 * whose {@link SubArgument} is ARG.
 */
public class BasicCommandExecute extends Command {
    private final BasicCommand root;

    private BasicCommandExecute(BasicCommand root) {
        super(root.name);
        this.root = root;
        setAliases(root.getAllAlias());
    }

    public static void registerCommandExecute(BasicCommand root) {
        Bukkit.getServer().getCommandMap().register(root.plugin.getName().toLowerCase(Locale.ROOT),
                new BasicCommandExecute(root));
    }

    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {
        Class<? extends SubCommand> type = args.length == 0 ? null : find(args[0]);
        if (type == null) {
            for (Class<? extends SubCommand> each : root.getSubCommands()) {
                SubCommand sub = create(each, label);
                sub.help().forEach(line -> sub.sendMessage(sender, line));
            }
            return true;
        }
        SubCommand sub = create(type, label);
        int skip = 1;
        Method handler = null;
        for (Method method : sub.handlers()) {
            Parameter parameter = method.getAnnotation(Parameter.class);
            if (parameter == null ? handler == null : args.length > 1 && parameter.argument().equals(args[1])) {
                handler = method;
                skip = parameter == null ? 1 : 2;
            }
        }
        try {
            if (handler == null) {
                handler = type.getMethod("execute", CommandSender.class, List.class);
            }
            ExecutePermission permission = handler.getAnnotation(ExecutePermission.class);
            if (handler.getDeclaringClass() != SubCommand.class && (permission == null || permission.isOp())
                    && sender instanceof Player && !sender.isOp()) {
                sub.sendMessage(sender, "你没有权限执行此指令");
                return true;
            }
            List<String> rest = Arrays.asList(args).subList(skip, args.length);
            String problem = check(handler, rest);
            if (problem != null) {
                sub.sendMessage(sender, problem);
                sub.sendMessage(sender, "用法: " + sub.usage(handler));
                return true;
            }
            ExecutionStartMessage start = handler.getAnnotation(ExecutionStartMessage.class);
            if (start != null) {
                sub.sendMessage(sender, start.message());
            }
            long began = System.nanoTime();
            handler.setAccessible(true);
            handler.invoke(sub, sender, new ArrayList<>(rest.stream().map(SubCommand.ArgumentHelper::new).toList()));
            ExecutionEndMessage end = handler.getAnnotation(ExecutionEndMessage.class);
            if (end != null) {
                String seconds = String.format(Locale.ROOT, "%.2f", (System.nanoTime() - began) / 1e9);
                sub.sendMessage(sender, end.message().replace("%time%", seconds));
            }
        } catch (InvocationTargetException e) {
            e.getCause().printStackTrace(System.out);
            sub.sendMessage(sender, "执行指令时出错: " + e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return true;
    }

    /** Why the arguments don't fit the handler's ParameterSpecifications, or null when they do. */
    private static String check(Method handler, List<String> args) {
        List<ParameterSpecification> specs = SubCommand.specifications(handler);
        if (specs.isEmpty()) {
            return null;
        }
        long required = specs.stream().filter(s -> !s.nullable()).count();
        if (args.size() < required || args.size() > specs.size()) {
            return "参数数量不对";
        }
        for (int i = 0; i < args.size(); i++) {
            String arg = args.get(i);
            switch (specs.get(i).type()) {
                case Player -> {
                    if (Bukkit.getPlayer(arg) == null) {
                        return "玩家 " + arg + " 不在线";
                    }
                }
                case Int -> {
                    try {
                        Integer.parseInt(arg);
                    } catch (NumberFormatException e) {
                        return arg + " 不是整数";
                    }
                }
                case Text -> {
                }
            }
        }
        return null;
    }

    @Override
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        String last = args.length == 0 ? "" : args[args.length - 1];
        List<String> options = new ArrayList<>();
        Class<? extends SubCommand> type = args.length < 2 ? null : find(args[0]);
        if (args.length < 2) {
            for (Class<? extends SubCommand> each : root.getSubCommands()) {
                options.add(each.getAnnotation(SubArgument.class).argument());
            }
        } else if (type != null) {
            SubCommand sub = create(type, alias);
            for (Method method : type.getMethods()) {
                TabCompletion completion = method.getAnnotation(TabCompletion.class);
                if (completion != null && completion.argument().equals(args[0])) {
                    try {
                        @SuppressWarnings("unchecked")
                        List<String> answer = (List<String>) method.invoke(sub, args.length - 2, last);
                        if (answer != null) {
                            return answer;
                        }
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
            if (args.length == 2) {
                sub.handlers().stream().filter(m -> m.isAnnotationPresent(Parameter.class))
                        .forEach(m -> options.add(m.getAnnotation(Parameter.class).argument()));
            }
            if (options.isEmpty()) {
                Bukkit.getOnlinePlayers().forEach(p -> options.add(p.getName()));
            }
        }
        options.removeIf(o -> !o.toLowerCase(Locale.ROOT).startsWith(last.toLowerCase(Locale.ROOT)));
        return options;
    }

    private Class<? extends SubCommand> find(String argument) {
        for (Class<? extends SubCommand> type : root.getSubCommands()) {
            SubArgument sub = type.getAnnotation(SubArgument.class);
            if (sub != null && sub.argument().equals(argument)) {
                return type;
            }
        }
        return null;
    }

    private SubCommand create(Class<? extends SubCommand> type, String label) {
        try {
            Constructor<? extends SubCommand> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            SubCommand sub = constructor.newInstance();
            sub.command = root;
            sub.label = label;
            return sub;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + type.getName(), e);
        }
    }
}
