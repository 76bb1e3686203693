package ia.core;

import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

public class ItemFactory {
    /**
     * Uses up one item of the stack, in place.
     */
    public static void consume(ItemStack stack) {
        stack.setAmount(stack.getAmount() - 1);
    }

    /**
     * The off-hand call that follows a main-hand click, which handlers skip.
     */
    public static boolean isIgnoredInteract(PlayerInteractEvent e) {
        return e.getHand() == EquipmentSlot.OFF_HAND;
    }

    public static boolean isIgnoredEntityInteract(PlayerInteractAtEntityEvent e) {
        return e.getHand() == EquipmentSlot.OFF_HAND;
    }
}
