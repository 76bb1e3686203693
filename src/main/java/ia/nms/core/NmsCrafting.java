package ia.nms.core;

import dev.lone.itemsadder.Main;

import ia.core.CustomSmithingRecipe;
import ia.core.Messenger;
import ia.core.RecipeBase;

import org.bukkit.entity.Player;

/**
 * The server side of custom crafting: the namespace of the material-only copies given to the server, and
 * what a player without a recipe's permission is told.
 */
public class NmsCrafting {
    /**
     * Prepended to a recipe's namespace for its server copy, e.g. "myns" becomes "zzzfake_myns";
     * handleCrafted builds keys the same way, so both must agree.
     */
    public static final String namespacePrefix = "zzzfake_";

    public static void sendNoPermission(Player player, RecipeBase recipe) {
        // The {permission} placeholder gets the recipe's permission node.
        Messenger.send(player, Main.messages.get("no-permission-detail").replace("{permission}", recipe.permission));
    }

    /**
     * The client is sent the emptied result slot again, and the message.
     */
    public void denyRecipe(Player player, CustomSmithingRecipe recipe) {
        player.updateInventory();
        sendNoPermission(player, recipe);
    }
}
