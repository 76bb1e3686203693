/*
 * An item action that stops the named sound for the acting player only; the item and event are
 * ignored.
 */
package ia.core;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/**
 * Stops a sound the player hears.
 */
public class StopSoundAction extends ItemAction {
    final String name;

    public StopSoundAction(String name) {
        this.name = name;
    }

    @Override
    public void run(Player player, ItemStack item, Event event) {
        player.stopSound(name);
    }
}
