// Stand-in for the CustomCrafting plug-in's me.wolfyscript.customcrafting.listeners.AnvilListener (stubs/: not shipped with the plug-in).
package me.wolfyscript.customcrafting.listeners;

import java.util.HashMap;
import java.util.Set;
import java.util.UUID;
import me.wolfyscript.customcrafting.CustomCrafting;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.inventory.ItemStack;

/** Gives the anvil (inputs in slots 0 and 1) the result of its anvil recipe, keeping it pending for the player. */
public class AnvilListener implements Listener {
    /** The anvil recipe each player has pending, by player. */
    static final HashMap<UUID, Object> preCraftedRecipes = new HashMap<>();
    private final ConfigurationSection recipes;

    public AnvilListener(ConfigurationSection recipes) {
        this.recipes = recipes;
        preCraftedRecipes.clear();
    }

    @EventHandler(priority = EventPriority.HIGH)
    void onPrepareAnvil(PrepareAnvilEvent event) {
        UUID player = event.getView().getPlayer().getUniqueId();
        preCraftedRecipes.remove(player);
        String left = CustomCrafting.idOf(event.getInventory().getItem(0));
        String right = CustomCrafting.idOf(event.getInventory().getItem(1));
        for (String name : recipes == null ? Set.<String>of() : recipes.getKeys(false)) {
            if (recipes.getString(name + ".left").equals(left) && recipes.getString(name + ".right").equals(right)) {
                event.setResult(new ItemStack(Material.matchMaterial(recipes.getString(name + ".result"))));
                preCraftedRecipes.put(player, name);
                return;
            }
        }
    }
}
