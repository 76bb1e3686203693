package dev.lone.itemsadder;

import ia.core.RecipeBase;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.HumanEntity;

public class ItemsAdderPermissions {
    /**
     * Whether the sender has the permission; a null or empty one is everyone's.
     */
    public static boolean hasPermission(CommandSender sender, String permission) {
        // The null check comes first, so sender.hasPermission never sees a null permission.
        return permission == null || permission.isEmpty() || sender.hasPermission(permission);
    }

    /**
     * The recipe needs no permission, or the player has it or is op.
     */
    public static boolean hasPermissionOrOp(HumanEntity player, RecipeBase recipe) {
        // Unlike hasPermission, only a null permission counts as none. An empty one still goes to
        // the check, and op passes any permission.
        return recipe.permission == null || player.isOp() || player.hasPermission(recipe.permission);
    }
}
