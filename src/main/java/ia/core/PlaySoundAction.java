/*
 * Plays a sound by its string name at the player's own location, not the event's, using the stored
 * volume and pitch, so nearby players in that world hear it too.
 */
package ia.core;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/**
 * Plays a sound at the player, heard by the players around.
 */
public class PlaySoundAction extends ItemAction {
    final String name;
    final float volume;
    final float pitch;

    public PlaySoundAction(String name, float volume, float pitch) {
        this.name = name;
        this.volume = volume;
        this.pitch = pitch;
    }

    @Override
    public void run(Player player, ItemStack item, Event event) {
        player.getWorld().playSound(player.getLocation(), name, volume, pitch);
    }
}
