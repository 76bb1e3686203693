// Stand-in for the AdvancedEnchantments plug-in's main class (stubs/: not shipped with the plug-in).
package net.advancedplugins.ae;

import java.util.HashMap;
import java.util.Map;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.plugin.java.JavaPlugin;

/** Reads its enchantments, name to highest level, from the "enchantments" section of its config.yml on enable. */
public class AdvancedEnchantments extends JavaPlugin {
    /** The enchantments of the enabled plug-in, by lower-case name. */
    public static final Map<String, Integer> enchantments = new HashMap<>();

    @Override public void onEnable() {
        ConfigurationSection section = getConfig().getConfigurationSection("enchantments");
        if (section != null) section.getKeys(false).forEach(name -> enchantments.put(name.toLowerCase(), section.getInt(name)));
    }

    @Override public void onDisable() { enchantments.clear(); }
}
