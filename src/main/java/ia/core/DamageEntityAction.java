/*
 * Damages the living entity getTarget finds in the event, credited to the player; a target that is
 * not living, or none, takes nothing.
 */
package ia.core;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/**
 * Damages the entity the event is about (hit or clicked).
 */
public class DamageEntityAction extends ItemAction {
    final float damage;

    public DamageEntityAction(float damage) {
        this.damage = damage;
    }

    @Override
    public void run(Player player, ItemStack item, Event event) {
        if (getTarget(event) instanceof LivingEntity target) {
            // Passing the player makes it the source of the damage.
            target.damage(damage, player);
        }
    }
}
