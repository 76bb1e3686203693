/*
 * Plays the configured Effect in the player's world, at the location getLocation derives from the
 * player and the event, with data value 0.
 */
package ia.core;

import org.bukkit.Effect;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/**
 * Plays a world effect where the event happens.
 */
public class PlayEffectAction extends ItemAction {
    final Effect effect;

    public PlayEffectAction(Effect effect) {
        this.effect = effect;
    }

    @Override
    public void run(Player player, ItemStack item, Event event) {
        player.getWorld().playEffect(getLocation(player, event), effect, 0);
    }
}
