// Stand-in for the CustomCrafting plug-in's me.wolfyscript.customcrafting.listeners.AnvilListener (stubs/: not shipped with the plug-in).
package me.wolfyscript.customcrafting.listeners;

import java.util.HashMap;
import java.util.UUID;
import org.bukkit.event.Listener;

public class AnvilListener implements Listener {
    /** The anvil craft of its own each player has pending, by player. */
    static final HashMap<UUID, Object> preCraftedRecipes = new HashMap<>();
}
