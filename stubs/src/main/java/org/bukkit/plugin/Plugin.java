// Stand-in for the Bukkit API's org.bukkit.plugin.Plugin (stubs/: not shipped with the plug-in).
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.util.logging.Logger;
import org.bukkit.Server;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.TabCompleter;
import org.bukkit.configuration.file.FileConfiguration;

/**
 * Bukkit's Plugin also declares getPluginLoader and getDefaultWorldGenerator, which are absent
 * here.
 */
public interface Plugin extends CommandExecutor, TabCompleter {
    String getName();
    PluginDescriptionFile getDescription();
    File getDataFolder();
    Logger getLogger();
    Server getServer();
    boolean isEnabled();
    FileConfiguration getConfig();
    void saveDefaultConfig();
    void reloadConfig();
    void saveConfig();
    void saveResource(String resourcePath, boolean replace);
    InputStream getResource(String filename);
    void onLoad();
    void onEnable();
    void onDisable();
}
