/*
 * Stops the Vulcan anticheat's BadPackets type V check from flagging players whom the core
 * protection handler reports as protected. The constructor registers the listener only when that
 * check is enabled. It warns when neither Vulcan config key turns on the API. Any error during
 * setup, including a missing class, is logged and swallowed. The MONITOR-priority handler cancels
 * matching flags.
 */
package dev.lone.itemsadder.Core.OtherPlugins.vulcan;

import ia.core.CoreServices;
import ia.core.Messenger;

import me.frep.vulcan.api.VulcanAPI;
import me.frep.vulcan.api.check.Check;
import me.frep.vulcan.api.event.VulcanFlagEvent;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;

public class VulcanHook implements Listener {

    public static void register(Plugin plugin) {
        new VulcanHook(plugin);
    }

    VulcanHook(Plugin plugin) {
        try {
            VulcanAPI api = VulcanAPI.Factory.getApi();
            boolean badPacketsVEnabled = api.getEnabledChecks().containsKey("BadPacketsV");
            if (badPacketsVEnabled) {
                Bukkit.getPluginManager().registerEvents(this, plugin);
                FileConfiguration config = Bukkit.getPluginManager().getPlugin("Vulcan").getConfig();
                // Both the nested and the top-level key are accepted, so the warning appears only
                // when both are false.
                if (!config.getBoolean("settings.enable-api") && !config.getBoolean("enable-api"))
                    Messenger.warn("Please set 'enable-api: true' in Vulcan anticheat config.yml in order to enable compatibility and run '/vulcan reload'.");
            }
        }
        catch (Throwable throwable){
            Messenger.warn("Failed to check Vulcan anticheat compatibility");
            throwable.printStackTrace();
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    private void onVulcanFlag(VulcanFlagEvent event) {
        Check check = event.getCheck();
        // The name and type test must match the check enabled under the key "BadPacketsV"; other
        // checks' flags pass through untouched.
        if (check.getName().equals("badpackets") && check.getType() == 'v')
            if (CoreServices.get().protectionManager.handler.isProtected(event.getPlayer()))
                event.setCancelled(true);
    }
}
