// Stand-in for the Vulcan anticheat plug-in's main class (stubs/: not shipped with the plug-in).
package me.frep.vulcan;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import me.frep.vulcan.api.VulcanAPI;
import me.frep.vulcan.api.check.Check;
import me.frep.vulcan.api.event.VulcanFlagEvent;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/** Reads on enable its checks from config.yml, checks.NAMETYPE.enabled (e.g. checks.BadPacketsV.enabled: true). */
public class Vulcan extends JavaPlugin implements VulcanAPI {
    public static Vulcan api;
    private final Map<String, Check> enabledChecks = new LinkedHashMap<>();

    @Override public void onEnable() {
        api = this;
        ConfigurationSection checks = getConfig().getConfigurationSection("checks");
        for (String key : checks == null ? Set.<String>of() : checks.getKeys(false)) {
            if (checks.getBoolean(key + ".enabled")) enabledChecks.put(key, new Check(key));
        }
    }

    @Override public Map<String, Check> getEnabledChecks() { return enabledChecks; }

    /** The player fails that enabled check: a VulcanFlagEvent; true when no listener cancelled it, so the flag counts. */
    public boolean flag(Player player, String check) {
        VulcanFlagEvent event = new VulcanFlagEvent(player, enabledChecks.get(check));
        getServer().getPluginManager().callEvent(event);
        return !event.isCancelled();
    }
}
