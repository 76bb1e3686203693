// Stand-in for the Bukkit API's org.bukkit.configuration.MemorySection (stubs/: not shipped with the plug-in).
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MemorySection implements ConfigurationSection {
    protected final Map<String, Object> map = new LinkedHashMap<>();
    private final Configuration root;
    private final ConfigurationSection parent;
    private final String path;
    private final String fullPath;

    /** Root section: only for subclasses that are a Configuration. */
    protected MemorySection() {
        if (!(this instanceof Configuration)) {
            throw new IllegalStateException("Cannot construct a root MemorySection when not a Configuration");
        }
        this.root = (Configuration) this;
        this.parent = null;
        this.path = "";
        this.fullPath = "";
    }

    /**
     * Bukkit throws IllegalArgumentException when the parent has no root; this stub accepts such a
     * parent and keeps a null root.
     */
    protected MemorySection(ConfigurationSection parent, String path) {
        this.parent = parent;
        this.path = path;
        this.root = parent.getRoot();
        this.fullPath = childPath(parent.getCurrentPath(), path);
    }

    /**
     * Bukkit joins and splits paths on root.options().pathSeparator(), which is '.' by default but
     * can be changed; this stub always uses '.', here and in get, set and createSection.
     */
    private static String childPath(String prefix, String key) {
        return prefix.isEmpty() ? key : prefix + '.' + key;
    }

    private boolean copyDefaults() {
        return root != null && root.options().copyDefaults();
    }

    private Object getDefault(String path) {
        Configuration defaults = root == null ? null : root.getDefaults();
        return defaults == null ? null : defaults.get(childPath(fullPath, path));
    }

    private ConfigurationSection getDefaultSection() {
        Configuration defaults = root == null ? null : root.getDefaults();
        Object section = defaults == null ? null : defaults.get(fullPath);
        return section instanceof ConfigurationSection ? (ConfigurationSection) section : null;
    }

    @Override
    public Set<String> getKeys(boolean deep) {
        Set<String> result = new LinkedHashSet<>();
        ConfigurationSection defaults = copyDefaults() ? getDefaultSection() : null;
        if (defaults != null) {
            result.addAll(defaults.getKeys(deep));
        }
        mapChildrenKeys(result, this, "", deep);
        return result;
    }

    private static void mapChildrenKeys(Set<String> out, ConfigurationSection section, String prefix, boolean deep) {
        if (section instanceof MemorySection) {
            for (Map.Entry<String, Object> e : ((MemorySection) section).map.entrySet()) {
                String key = childPath(prefix, e.getKey());
                out.add(key);
                if (deep && e.getValue() instanceof ConfigurationSection) {
                    mapChildrenKeys(out, (ConfigurationSection) e.getValue(), key, true);
                }
            }
        } else {
            for (String key : section.getKeys(deep)) {
                out.add(childPath(prefix, key));
            }
        }
    }

    @Override
    public Map<String, Object> getValues(boolean deep) {
        Map<String, Object> result = new LinkedHashMap<>();
        ConfigurationSection defaults = copyDefaults() ? getDefaultSection() : null;
        if (defaults != null) {
            result.putAll(defaults.getValues(deep));
        }
        mapChildrenValues(result, this, "", deep);
        return result;
    }

    private static void mapChildrenValues(Map<String, Object> out, ConfigurationSection section, String prefix, boolean deep) {
        if (section instanceof MemorySection) {
            for (Map.Entry<String, Object> e : ((MemorySection) section).map.entrySet()) {
                String key = childPath(prefix, e.getKey());
                out.remove(key);
                out.put(key, e.getValue());
                if (deep && e.getValue() instanceof ConfigurationSection) {
                    mapChildrenValues(out, (ConfigurationSection) e.getValue(), key, true);
                }
            }
        } else {
            for (Map.Entry<String, Object> e : section.getValues(deep).entrySet()) {
                out.put(childPath(prefix, e.getKey()), e.getValue());
            }
        }
    }

    @Override
    public boolean contains(String path) {
        return get(path) != null;
    }

    @Override
    public boolean isSet(String path) {
        return copyDefaults() ? contains(path) : get(path, null) != null;
    }

    @Override
    public String getCurrentPath() {
        return fullPath;
    }

    @Override
    public String getName() {
        return path;
    }

    @Override
    public Configuration getRoot() {
        return root;
    }

    @Override
    public ConfigurationSection getParent() {
        return parent;
    }

    @Override
    public void addDefault(String path, Object value) {
        root.addDefault(childPath(fullPath, path), value);
    }

    @Override
    public Object get(String path) {
        return get(path, getDefault(path));
    }

    @Override
    public Object get(String path, Object def) {
        if (path.isEmpty()) {
            return this;
        }
        int dot = path.indexOf('.');
        if (dot < 0) {
            Object result = map.get(path);
            return result == null ? def : result;
        }
        // Walk into the section stored here (own values only; defaults come in through def).
        Object sub = map.get(path.substring(0, dot));
        if (!(sub instanceof ConfigurationSection)) {
            return def;
        }
        return ((ConfigurationSection) sub).get(path.substring(dot + 1), def);
    }

    @Override
    public void set(String path, Object value) {
        // Bukkit rejects an empty path with IllegalArgumentException; this stub stores the value
        // under the empty key instead.
        int dot = path.indexOf('.');
        if (dot >= 0) {
            String node = path.substring(0, dot);
            ConfigurationSection sub = getConfigurationSection(node);
            if (sub == null) {
                if (value == null) {
                    return;
                }
                sub = createSection(node);
            }
            sub.set(path.substring(dot + 1), value);
        } else if (value == null) {
            map.remove(path);
        } else {
            map.put(path, value);
        }
    }

    @Override
    public ConfigurationSection createSection(String path) {
        // An empty path also throws IllegalArgumentException in Bukkit; here it makes a child
        // section whose name is the empty string.
        int dot = path.indexOf('.');
        if (dot >= 0) {
            String node = path.substring(0, dot);
            ConfigurationSection sub = getConfigurationSection(node);
            if (sub == null) {
                sub = createSection(node);
            }
            return sub.createSection(path.substring(dot + 1));
        }
        MemorySection result = new MemorySection(this, path);
        map.put(path, result);
        return result;
    }

    @Override
    public ConfigurationSection createSection(String path, Map<?, ?> values) {
        ConfigurationSection section = createSection(path);
        for (Map.Entry<?, ?> e : values.entrySet()) {
            if (e.getValue() instanceof Map) {
                section.createSection(e.getKey().toString(), (Map<?, ?>) e.getValue());
            } else {
                section.set(e.getKey().toString(), e.getValue());
            }
        }
        return section;
    }

    @Override
    public String getString(String path) {
        Object def = getDefault(path);
        return getString(path, def != null ? def.toString() : null);
    }

    @Override
    public String getString(String path, String def) {
        Object val = get(path, def);
        return val != null ? val.toString() : def;
    }

    @Override
    public int getInt(String path) {
        Object def = getDefault(path);
        return getInt(path, def instanceof Number ? ((Number) def).intValue() : 0);
    }

    @Override
    public int getInt(String path, int def) {
        Object val = get(path, def);
        return val instanceof Number ? ((Number) val).intValue() : def;
    }

    @Override
    public boolean getBoolean(String path) {
        Object def = getDefault(path);
        return getBoolean(path, def instanceof Boolean ? (Boolean) def : false);
    }

    @Override
    public boolean getBoolean(String path, boolean def) {
        Object val = get(path, def);
        return val instanceof Boolean ? (Boolean) val : def;
    }

    @Override
    public double getDouble(String path) {
        Object def = getDefault(path);
        return getDouble(path, def instanceof Number ? ((Number) def).doubleValue() : 0);
    }

    @Override
    public double getDouble(String path, double def) {
        Object val = get(path, def);
        return val instanceof Number ? ((Number) val).doubleValue() : def;
    }

    @Override
    public long getLong(String path) {
        Object def = getDefault(path);
        return getLong(path, def instanceof Number ? ((Number) def).longValue() : 0);
    }

    @Override
    public long getLong(String path, long def) {
        Object val = get(path, def);
        return val instanceof Number ? ((Number) val).longValue() : def;
    }

    @Override
    public List<?> getList(String path) {
        Object def = getDefault(path);
        return getList(path, def instanceof List ? (List<?>) def : null);
    }

    @Override
    public List<?> getList(String path, List<?> def) {
        Object val = get(path, def);
        return val instanceof List ? (List<?>) val : def;
    }

    @Override
    public List<String> getStringList(String path) {
        List<?> list = getList(path);
        List<String> result = new ArrayList<>();
        if (list != null) {
            for (Object o : list) {
                // Bukkit keeps only Strings and the primitive wrappers (Integer, Long, Double,
                // Float, Short, Byte, Boolean, Character); this stub takes any Number, so a
                // BigInteger or BigDecimal element also becomes text.
                if (o instanceof String || o instanceof Number || o instanceof Boolean || o instanceof Character) {
                    result.add(String.valueOf(o));
                }
            }
        }
        return result;
    }

    @Override
    public ConfigurationSection getConfigurationSection(String path) {
        Object val = get(path, null);
        if (val != null) {
            return val instanceof ConfigurationSection ? (ConfigurationSection) val : null;
        }
        // Only the defaults have it: give back a live (empty) section that reads through to them, as Bukkit does.
        return getDefault(path) instanceof ConfigurationSection ? createSection(path) : null;
    }

    @Override
    public boolean isConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[path='" + fullPath + "', root='"
                + (root == null ? null : root.getClass().getSimpleName()) + "']";
    }
}
