package dev.lone.itemsadder.Core.OtherPlugins.Vault;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * A player's chat prefix and suffix, kept by Vault's Chat service or by PermissionsEx.
 */
public abstract class GenericVault {

    /**
     * Vault when a Chat service is registered, else PermissionsEx when present; null when neither.
     */
    public static GenericVault get() {
        if (Bukkit.getPluginManager().getPlugin("Vault") != null) {
            // The hook is tried on every call, so a Chat service registered after enable is still
            // found.
            VaultHook.inst().tryHookChat();
            if (VaultHook.inst().chat != null)
                return VaultHook.inst();
        }
        // With Vault present but no Chat service, PermissionsEx is still tried.
        return Bukkit.getPluginManager().getPlugin("PermissionsEx") != null ? PEXHook.inst() : null;
    }

    public abstract void setPlayerPrefix(Player player, String prefix);

    public abstract void setPlayerSuffix(Player player, String suffix);

    public abstract String getPlayerPrefix(Player player);

    public abstract String getPlayerSuffix(Player player);
}
