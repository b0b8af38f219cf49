// Stand-in for the aoitoriproject framework (its config mapper); see the class comment.
package io.dalronia.aoitoriproject.config.impl;

import io.dalronia.aoitoriproject.config.ConfigProperty;
import io.dalronia.aoitoriproject.config.GetFlatMapping;
import io.dalronia.aoitoriproject.config.GetFoldMapping;
import io.dalronia.aoitoriproject.config.GetMapping;
import io.dalronia.aoitoriproject.config.Inject;
import io.dalronia.aoitoriproject.config.InjectMapper;
import io.dalronia.aoitoriproject.config.InjectMappers;
import io.dalronia.aoitoriproject.config.InjectYaml;
import io.dalronia.aoitoriproject.config.NonConfigProperty;
import io.dalronia.aoitoriproject.config.NotNullProperties;
import io.dalronia.aoitoriproject.config.NullableProperty;
import io.dalronia.aoitoriproject.config.Run;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the aoitoriproject framework's config mapper. Constructing a subclass fills its
 * annotated fields (static ones included) from the YAML files in {@code getPlugin()}'s data folder:
 * {@link ConfigProperty} paths of config.yml, {@link InjectMappers}, {@link InjectMapper} and
 * {@link InjectYaml} files, then runs its {@link Run} methods. Mapper objects are filled the same
 * way from their own section; their unannotated {@code index} field gets the mapper's key and an
 * unannotated YamlConfiguration field the whole file.
 */
public abstract class BasicMapper {
    /** Put in front of the plug-in's command messages (config.yml key {@code 插件前缀}). */
    @ConfigProperty(values = "插件前缀")
    public String pluginPrefix;

    private final File folder;

    protected BasicMapper() {
        folder = getPlugin().getDataFolder();
        File file = new File(folder, "config.yml");
        YamlConfiguration config = yaml(file);
        if (config == null) {
            warn("config.yml is missing from " + folder);
            config = new YamlConfiguration();
        }
        fill(this, config, null, config, null, "config.yml");
    }

    public abstract JavaPlugin getPlugin();

    /** Fills the fields of obj (its class and superclasses) from section, then runs its @Run methods. */
    private void fill(Object obj, ConfigurationSection section, Object parent, YamlConfiguration file,
                      String index, String where) {
        List<Class<?>> classes = new ArrayList<>();
        for (Class<?> c = obj.getClass(); c != Object.class; c = c.getSuperclass()) {
            classes.add(0, c);
        }
        List<Method> runs = new ArrayList<>();
        for (Class<?> c : classes) {
            Arrays.stream(c.getDeclaredMethods()).filter(m -> m.isAnnotationPresent(Run.class))
                    .sorted(Comparator.comparing(Method::getName)).forEach(runs::add);
        }
        for (Class<?> c : classes) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isSynthetic() || field.isAnnotationPresent(NonConfigProperty.class)) {
                    continue;
                }
                field.setAccessible(true);
                Object target = Modifier.isStatic(field.getModifiers()) ? null : obj;
                try {
                    fillField(field, target, section, obj, parent, file, index, where);
                } catch (IllegalArgumentException e) {
                    warn(where + ": " + describe(section, field) + ": " + e.getMessage());
                }
                for (Method run : runs) {
                    if (run.getAnnotation(Run.class).after().equals(field.getName())) {
                        invoke(run, obj);
                    }
                }
            }
        }
        for (Method run : runs) {
            if (run.getAnnotation(Run.class).after().isEmpty()) {
                invoke(run, obj);
            }
        }
    }

    private void fillField(Field field, Object target, ConfigurationSection section, Object owner, Object parent,
                           YamlConfiguration file, String index, String where) {
        Inject inject = field.getAnnotation(Inject.class);
        InjectMappers mappers = field.getAnnotation(InjectMappers.class);
        InjectMapper mapper = field.getAnnotation(InjectMapper.class);
        InjectYaml yaml = field.getAnnotation(InjectYaml.class);
        ConfigProperty property = field.getAnnotation(ConfigProperty.class);
        if (inject != null && inject.type() == Inject.InjectionType.PARENT_OBJECT) {
            set(field, target, parent);
        } else if (mappers != null) {
            set(field, target, mappers(mappers, typeArgument(field.getGenericType(), 1), owner));
        } else if (mapper != null) {
            File source = new File(folder, mapper.path() + ".yml");
            YamlConfiguration loaded = yaml(source);
            set(field, target, loaded == null ? null
                    : build(field.getType(), loaded, owner, loaded, baseName(source), mapper.path() + ".yml"));
        } else if (yaml != null) {
            set(field, target, yaml.multiple() ? yamls(new File(folder, yaml.path())) : yaml(new File(folder, yaml.path() + ".yml")));
        } else if (property != null) {
            Object raw = section.get(property.values());
            boolean fold = field.isAnnotationPresent(GetFoldMapping.class);
            if (raw == null) {
                if (field.getDeclaringClass().isAnnotationPresent(NotNullProperties.class)
                        && !field.isAnnotationPresent(NullableProperty.class)) {
                    warn(where + ": missing " + describe(section, field));
                }
                if (fold) {
                    set(field, target, create(field.getType()));
                } else if (!field.getType().isPrimitive()) {
                    set(field, target, null);
                }
                return;
            }
            boolean objects = fold || field.isAnnotationPresent(GetMapping.class)
                    || field.isAnnotationPresent(GetFlatMapping.class);
            set(field, target, convert(raw, field.getGenericType(), objects, owner, where));
        } else if (index != null && field.getName().equals("index") && field.getType() == String.class) {
            set(field, target, index);
        } else if (file != null && field.getType().isAssignableFrom(YamlConfiguration.class) && field.getType() != Object.class) {
            set(field, target, file);
        }
    }

    /** The mappers of every .yml in the folder, keyed by index in file then key order. */
    private Map<String, Object> mappers(InjectMappers spec, Class<?> type, Object owner) {
        Map<String, Object> result = new LinkedHashMap<>();
        File[] files = new File(folder, spec.dir()).listFiles((d, name) -> name.endsWith(".yml"));
        if (files == null) {
            return result;
        }
        Arrays.sort(files);
        for (File file : files) {
            YamlConfiguration loaded = yaml(file);
            String where = spec.dir() + "/" + file.getName();
            if (spec.singe()) {
                result.put(baseName(file), build(type, loaded, owner, loaded, baseName(file), where));
                continue;
            }
            for (String key : loaded.getKeys(false)) {
                ConfigurationSection section = loaded.getConfigurationSection(key);
                if (section == null) {
                    warn(where + ": " + key + " is not a section");
                } else {
                    result.put(key, build(type, section, owner, loaded, key, where));
                }
            }
        }
        return result;
    }

    private Object build(Class<?> type, ConfigurationSection section, Object parent, YamlConfiguration file,
                         String index, String where) {
        Object obj = create(type);
        fill(obj, section, parent, file, index, where);
        return obj;
    }

    /** Turns a YAML value into the given (generic) type. */
    private Object convert(Object raw, Type type, boolean objects, Object owner, String where) {
        if (raw == null) {
            return null;
        }
        Class<?> c = type instanceof ParameterizedType p ? (Class<?>) p.getRawType() : (Class<?>) type;
        if (Map.class.isAssignableFrom(c)) {
            if (!(raw instanceof ConfigurationSection section)) {
                throw new IllegalArgumentException("expected a section, found " + raw);
            }
            Map<Object, Object> map = new LinkedHashMap<>();
            for (String key : section.getKeys(false)) {
                map.put(scalar(key, typeArgument(type, 0)),
                        convert(section.get(key), ((ParameterizedType) type).getActualTypeArguments()[1], objects, owner, where));
            }
            return map;
        }
        if (List.class.isAssignableFrom(c)) {
            List<Object> list = new ArrayList<>();
            for (Object element : raw instanceof List<?> l ? l : List.of(raw)) {
                list.add(convert(element, ((ParameterizedType) type).getActualTypeArguments()[0], objects, owner, where));
            }
            return list;
        }
        if (raw instanceof ConfigurationSection section) {
            if (!objects) {
                throw new IllegalArgumentException("expected a value, found section " + section.getCurrentPath());
            }
            return build(c, section, owner, null, null, where);
        }
        return scalar(raw, c);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object scalar(Object raw, Class<?> c) {
        String text = String.valueOf(raw).trim();
        if (c == String.class) {
            return String.valueOf(raw);
        } else if (c == int.class || c == Integer.class) {
            return raw instanceof Number n ? n.intValue() : Integer.parseInt(text);
        } else if (c == double.class || c == Double.class) {
            return raw instanceof Number n ? n.doubleValue() : Double.parseDouble(text);
        } else if (c == boolean.class || c == Boolean.class) {
            return raw instanceof Boolean b ? b : Boolean.parseBoolean(text);
        } else if (c.isEnum()) {
            return Enum.valueOf((Class<? extends Enum>) c, text);
        }
        throw new IllegalArgumentException("unsupported type " + c.getName());
    }

    private static Class<?> typeArgument(Type type, int i) {
        Type argument = ((ParameterizedType) type).getActualTypeArguments()[i];
        return argument instanceof ParameterizedType p ? (Class<?>) p.getRawType() : (Class<?>) argument;
    }

    /** Every .yml in the folder keyed by file name without .yml; an empty map for a missing folder. */
    private static Map<String, YamlConfiguration> yamls(File dir) {
        Map<String, YamlConfiguration> result = new LinkedHashMap<>();
        File[] files = dir.listFiles((d, name) -> name.endsWith(".yml"));
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                result.put(baseName(file), yaml(file));
            }
        }
        return result;
    }

    private static String baseName(File file) {
        return file.getName().substring(0, file.getName().length() - ".yml".length());
    }

    private static YamlConfiguration yaml(File file) {
        return file.isFile() ? YamlConfiguration.loadConfiguration(file) : null;
    }

    private static Object create(Class<?> type) {
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + type.getName(), e);
        }
    }

    private static void set(Field field, Object target, Object value) {
        try {
            field.set(target, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void invoke(Method method, Object obj) {
        try {
            method.setAccessible(true);
            method.invoke(Modifier.isStatic(method.getModifiers()) ? null : obj);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("@Run " + method.getDeclaringClass().getSimpleName() + "." + method.getName()
                    + " failed: " + e.getCause(), e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String describe(ConfigurationSection section, Field field) {
        String path = section.getCurrentPath();
        ConfigProperty property = field.getAnnotation(ConfigProperty.class);
        String key = property == null ? field.getName() : property.values();
        return (path == null || path.isEmpty() ? key : path + "." + key)
                + " (" + field.getDeclaringClass().getSimpleName() + "." + field.getName() + ")";
    }

    private void warn(String message) {
        getPlugin().getLogger().warning(message);
    }
}
