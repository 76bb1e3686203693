package dev.lone.itemsadder;

import ia.core.RecipeEventHandler;

import org.bukkit.entity.HumanEntity;

public class ItemsAdderPermissions {
    /**
     * The recipe needs no permission, or the player has it or is op.
     */
    public static boolean hasPermissionOrOp(HumanEntity player, RecipeEventHandler recipe) {
        return recipe.permission == null || player.isOp() || player.hasPermission(recipe.permission);
    }
}
