/*
 * Builds one potion effect from the stored type, duration and amplifier and gives it to the
 * player.
 */
package ia.core;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Gives the player a potion effect (duration in ticks).
 */
public class PotionEffectAction extends ItemAction {
    final PotionEffectType type;
    final int amplifier;
    final int duration;

    public PotionEffectAction(PotionEffectType type, int amplifier, int duration) {
        this.type = type;
        this.amplifier = amplifier;
        this.duration = duration;
    }

    @Override
    public void run(Player player, ItemStack item, Event event) {
        // PotionEffect takes duration before amplifier, the reverse of this class's constructor
        // order; amplifier 0 is level I.
        player.addPotionEffect(new PotionEffect(type, duration, amplifier));
    }
}
