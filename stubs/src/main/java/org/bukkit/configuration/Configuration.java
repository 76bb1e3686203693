// Stand-in for the Bukkit API's org.bukkit.configuration.Configuration (stubs/: not shipped with the plug-in).
package org.bukkit.configuration;

public interface Configuration extends ConfigurationSection {
    void setDefaults(Configuration defaults);

    Configuration getDefaults();

    ConfigurationOptions options();
}
