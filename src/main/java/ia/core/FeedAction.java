/*
 * An item action that raises the player's hunger bar and saturation by fixed amounts.
 */
package ia.core;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/**
 * Gives the player food points and saturation, up to the vanilla limits.
 */
public class FeedAction extends ItemAction {
    final int amount;
    final float saturation;

    public FeedAction(int amount, float saturation) {
        this.amount = amount;
        this.saturation = saturation;
    }

    @Override
    public void run(Player player, ItemStack item, Event event) {
        player.setFoodLevel(Math.min(20, player.getFoodLevel() + amount));
        player.setSaturation(Math.min(player.getFoodLevel(), player.getSaturation() + saturation));
    }
}
