/*
 * An item action that removes the configured potion effect type from the event's target if that
 * target is a living entity.
 */
package ia.core;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;

/**
 * Takes a potion effect from the entity the event is about.
 */
public class TargetRemovePotionEffectAction extends ItemAction {
    final PotionEffectType type;

    public TargetRemovePotionEffectAction(PotionEffectType type) {
        this.type = type;
    }

    @Override
    public void run(Player player, ItemStack item, Event event) {
        // instanceof is false for null, so an event without a target does nothing.
        if (getTarget(event) instanceof LivingEntity target) {
            target.removePotionEffect(type);
        }
    }
}
