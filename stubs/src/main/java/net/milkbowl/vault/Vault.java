// Stand-in for the Vault plug-in's main class (stubs/: not shipped with the plug-in).
package net.milkbowl.vault;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import net.milkbowl.vault.chat.Chat;
import org.bukkit.entity.Player;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;

/** Registers a Chat service on enable that keeps each player's prefix and suffix (empty until set) while the server runs. */
public class Vault extends JavaPlugin {
    @Override public void onEnable() {
        // Held in memory here; Vault's real Chat is backed by a chat plugin.
        getServer().getServicesManager().register(Chat.class, new Chat() {
            private final Map<UUID, String> prefixes = new HashMap<>();
            private final Map<UUID, String> suffixes = new HashMap<>();

            @Override public String getPlayerPrefix(Player player) { return prefixes.getOrDefault(player.getUniqueId(), ""); }
            @Override public void setPlayerPrefix(Player player, String prefix) { prefixes.put(player.getUniqueId(), prefix); }
            @Override public String getPlayerSuffix(Player player) { return suffixes.getOrDefault(player.getUniqueId(), ""); }
            @Override public void setPlayerSuffix(Player player, String suffix) { suffixes.put(player.getUniqueId(), suffix); }
        }, this, ServicePriority.Normal);
    }
}
