/*
 * An item action that removes the configured potion effect type from the player who used the item,
 * ignoring the item and the event.
 */
package ia.core;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;

/**
 * Takes a potion effect from the player.
 */
public class RemovePotionEffectAction extends ItemAction {
    final PotionEffectType type;

    public RemovePotionEffectAction(PotionEffectType type) {
        this.type = type;
    }

    @Override
    public void run(Player player, ItemStack item, Event event) {
        player.removePotionEffect(type);
    }
}
