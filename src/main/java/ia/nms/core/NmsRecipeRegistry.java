package ia.nms.core;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;

import ia.core.CustomRecipe;
import ia.core.ListenerRegistry;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Recipe;

/**
 * The custom recipes' side on the server: its recipe list, the clients' copy of it and the crafter's window.
 */
public class NmsRecipeRegistry {
    private static final NmsRecipeRegistry instance = new NmsRecipeRegistry();

    public static NmsRecipeRegistry getInstance() {
        return instance;
    }

    /**
     * Adds the recipe to the server's recipes under that key, in place of one added before.
     */
    public static void registerRecipe(Recipe recipe, NamespacedKey key) {
        // Removing first lets the same key be added again, e.g. on a reload. key should be the
        // recipe's own key, else another recipe is removed and the old one stays.
        Bukkit.removeRecipe(key);
        Bukkit.addRecipe(recipe);
    }

    /**
     * Sends the server's recipe list to every online player.
     */
    public void syncRecipes() {
        List<NamespacedKey> keys = new ArrayList<>();
        // Every recipe the server lists is taken as Keyed.
        Bukkit.recipeIterator().forEachRemaining(recipe -> keys.add(((Keyed) recipe).getKey()));
        for (Player player : Bukkit.getOnlinePlayers()) {
            // One packet per player, all carrying the same key list.
            PacketContainer packet = new PacketContainer(PacketType.Play.Server.RECIPE_UPDATE);
            packet.getModifier().write(0, keys);
            ListenerRegistry.sendPacket(player, packet);
        }
    }

    /**
     * Sends the player's open window again, as the server sees it.
     */
    public void resyncInventory(Player player) {
        player.updateInventory();
    }

    /**
     * After a custom craft, as after a vanilla one: the player's recipe book learns the recipe (its server
     * copy). silent: no toast, which this server's recipe book does not show anyway.
     */
    public static void handleCrafted(Player player, CustomRecipe recipe, boolean silent) {
        // The server copy's key: "myns:sword" becomes "zzzfake_myns:sword", as registered with the
        // namespace prefix.
        player.discoverRecipe(new NamespacedKey(NmsCrafting.namespacePrefix + recipe.getKey().getNamespace(), recipe.getKey().getKey()));
    }
}
