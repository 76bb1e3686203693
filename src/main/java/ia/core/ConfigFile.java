package ia.core;

import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.potion.PotionEffectType;

/**
 * A YAML file of the plug-in's data folder; keys it lacks are read from the copy shipped in the jar.
 */
public class ConfigFile {
    private final String fileName;
    public final YamlConfiguration yaml;

    public ConfigFile(Plugin plugin, String fileName) {
        this.fileName = fileName;
        File file = new File(plugin.getDataFolder(), fileName);
        // Copied from the jar only when missing, so an edited file is never overwritten.
        if (!file.exists()) {
            plugin.saveResource(fileName, false);
        }
        // A file Bukkit cannot parse gives an empty configuration, and every key then comes from
        // the defaults.
        yaml = YamlConfiguration.loadConfiguration(file);
        // The jar must hold a file of this name: getResource gives null otherwise, and the reader
        // cannot be made.
        yaml.setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(plugin.getResource(fileName), StandardCharsets.UTF_8)));
    }

    /**
     * A content file, which has no copy in the jar; fileName is its path in the data folder.
     */
    public ConfigFile(File file, String fileName) {
        this.fileName = fileName;
        // There are no defaults here: a missing key reads as null, false or the given default.
        yaml = YamlConfiguration.loadConfiguration(file);
    }

    /**
     * Made in memory (the plug-in's internal items); fileName names it in messages.
     */
    public ConfigFile(YamlConfiguration yaml, String fileName) {
        this.fileName = fileName;
        this.yaml = yaml;
    }

    public String getFileName() {
        return fileName;
    }

    public String get(String key) {
        return yaml.getString(key);
    }

    public boolean getBoolean(String key) {
        // False when the key is missing from both the file and the jar copy.
        return yaml.getBoolean(key);
    }

    public boolean getBoolean(String key, boolean def) {
        return yaml.getBoolean(key, def);
    }

    public boolean isDebugEnabled(String key) {
        // The same read as getBoolean.
        return yaml.getBoolean(key);
    }

    public boolean isDebugEnabled(String key, boolean def) {
        return yaml.getBoolean(key, def);
    }

    /**
     * The keys of the section at that key, null when there is none.
     */
    public List<String> getList(String key) {
        ConfigurationSection section = getSection(key);
        // getKeys keeps file order, and the copy is unmodifiable.
        return section == null ? null : List.copyOf(section.getKeys(false));
    }

    public String getString(String key) {
        return yaml.getString(key);
    }

    public boolean contains(String key) {
        return yaml.contains(key);
    }

    public int getInt(String key, int def) {
        return yaml.getInt(key, def);
    }

    /**
     * The section at that key, null when there is none.
     */
    public ConfigurationSection getSection(String key) {
        return yaml.getConfigurationSection(key);
    }

    /**
     * The section's own keys (in file order) that start with the prefix; none for a null section.
     */
    public static List<String> getKeys(ConfigurationSection section, String prefix) {
        // Only direct keys are matched, not nested paths.
        return section == null ? List.of() : section.getKeys(false).stream().filter(k -> k.startsWith(prefix)).toList();
    }

    /**
     * The section's own keys whose value is itself a section; none for a null section.
     */
    public static List<String> getChildKeys(ConfigurationSection section) {
        // A null section yields no keys, so the filter never touches it.
        return getKeys(section, "").stream().filter(k -> section.isConfigurationSection(k)).toList();
    }

    /**
     * The material of that name (any case), or def for a null or unknown name.
     */
    public static Material parseMaterial(String name, Material def) {
        // matchMaterial also accepts the minecraft: prefix.
        Material material = name == null ? null : Material.matchMaterial(name);
        return material == null ? def : material;
    }

    /**
     * The potion effect type of that name (any case), null for a null or unknown name.
     */
    public static PotionEffectType parsePotionEffectType(String name) {
        // Upper-cased with the root locale, so the server's language cannot change letters (the
        // Turkish i).
        return name == null ? null : PotionEffectType.getByName(name.toUpperCase(Locale.ROOT));
    }
}
