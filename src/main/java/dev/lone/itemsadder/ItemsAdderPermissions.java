package dev.lone.itemsadder;

import org.bukkit.command.CommandSender;

public class ItemsAdderPermissions {
    /**
     * Whether the sender has the permission; a null or empty one is everyone's.
     */
    public static boolean hasPermission(CommandSender sender, String permission) {
        return permission == null || permission.isEmpty() || sender.hasPermission(permission);
    }
}
