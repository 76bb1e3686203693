/*
 * An item action that blows up the spot ItemAction.getLocation picks: the centre of the event's
 * block, else its entity, else the player.
 */
package ia.core;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/**
 * Makes an explosion where the event happens, caused by the player.
 */
public class ExplosionAction extends ItemAction {
    final int power;
    final boolean fire;
    final boolean breakBlocks;

    public ExplosionAction(int power, boolean fire, boolean breakBlocks) {
        this.power = power;
        this.fire = fire;
        this.breakBlocks = breakBlocks;
    }

    @Override
    public void run(Player player, ItemStack item, Event event) {
        // Passing the player as source attributes the explosion to them; fire and breakBlocks set
        // whether it ignites and destroys blocks.
        player.getWorld().createExplosion(getLocation(player, event), power, fire, breakBlocks, player);
    }
}
