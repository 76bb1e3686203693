/*
 * An item action that gives the configured potion effect to the event's target when getTarget
 * yields a living entity; any other target, or none, does nothing.
 */
package ia.core;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Gives the entity the event is about (hit or clicked) a potion effect (duration in ticks).
 */
public class TargetPotionEffectAction extends ItemAction {
    final PotionEffectType type;
    final int amplifier;
    final int duration;

    public TargetPotionEffectAction(PotionEffectType type, int amplifier, int duration) {
        this.type = type;
        this.amplifier = amplifier;
        this.duration = duration;
    }

    @Override
    public void run(Player player, ItemStack item, Event event) {
        if (getTarget(event) instanceof LivingEntity target) {
            // PotionEffect takes duration before amplifier, the reverse of this class's
            // constructor, and amplifier 0 means level I.
            target.addPotionEffect(new PotionEffect(type, duration, amplifier));
        }
    }
}
