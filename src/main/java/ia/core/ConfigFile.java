package ia.core;

import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

/**
 * A YAML file of the plug-in's data folder; keys it lacks are read from the copy shipped in the jar.
 */
public class ConfigFile {
    private final String fileName;
    public final YamlConfiguration yaml;

    public ConfigFile(Plugin plugin, String fileName) {
        this.fileName = fileName;
        File file = new File(plugin.getDataFolder(), fileName);
        if (!file.exists()) {
            plugin.saveResource(fileName, false);
        }
        yaml = YamlConfiguration.loadConfiguration(file);
        yaml.setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(plugin.getResource(fileName), StandardCharsets.UTF_8)));
    }

    public String getFileName() {
        return fileName;
    }

    public String get(String key) {
        return yaml.getString(key);
    }

    public boolean getBoolean(String key) {
        return yaml.getBoolean(key);
    }

    public boolean getBoolean(String key, boolean def) {
        return yaml.getBoolean(key, def);
    }

    public boolean isDebugEnabled(String key) {
        return yaml.getBoolean(key);
    }
}
