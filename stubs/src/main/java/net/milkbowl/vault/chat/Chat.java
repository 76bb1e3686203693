// Stand-in for the Vault plug-in's net.milkbowl.vault.chat.Chat service (stubs/: not shipped with the plug-in).
package net.milkbowl.vault.chat;

import org.bukkit.entity.Player;

/** The chat service Vault hands out: players' prefixes and suffixes. */
public abstract class Chat {
    public abstract String getPlayerPrefix(Player player);
    public abstract void setPlayerPrefix(Player player, String prefix);
    public abstract String getPlayerSuffix(Player player);
    public abstract void setPlayerSuffix(Player player, String suffix);
}
