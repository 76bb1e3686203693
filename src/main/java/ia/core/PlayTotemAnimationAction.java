package ia.core;

import org.bukkit.EntityEffect;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/**
 * Plays the totem of undying animation to the player, showing a custom item as the totem.
 */
public class PlayTotemAnimationAction extends ItemAction {
    final CustomItem totem;

    public PlayTotemAnimationAction(CustomItem totem) {
        this.totem = totem;
    }

    @Override
    public void run(Player player, ItemStack item, Event event) {
        // The client shows the item held in the off hand, so the totem is held there for the effect.
        PlayerInventory inventory = player.getInventory();
        // Saved first so the player's own off-hand item, even an empty one, is put back right
        // after the effect.
        ItemStack offHand = inventory.getItemInOffHand();
        inventory.setItemInOffHand(totem.getItemStack());
        player.playEffect(EntityEffect.TOTEM_RESURRECT);
        inventory.setItemInOffHand(offHand);
    }
}
