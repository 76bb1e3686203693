package ia.core;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;

public class ItemFactory {
    public static final ItemStack EMPTY_ITEM = new ItemStack(Material.AIR);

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

    /**
     * Null or air.
     */
    public static boolean isEmpty(ItemStack stack) {
        return stack == null || stack.getType() == Material.AIR;
    }

    /**
     * A vanilla tool worn to its maximum durability.
     */
    public static boolean isVanillaBroken(ItemStack stack) {
        return stack.getType().getMaxDurability() > 0 && ((Damageable) stack.getItemMeta()).getDamage() >= stack.getType().getMaxDurability();
    }

    /**
     * A copy worn by that much, air when that breaks it; an item without durability unchanged.
     */
    public static ItemStack damageVanilla(ItemStack stack, int amount) {
        if (stack.getType().getMaxDurability() <= 0) {
            return stack;
        }
        ItemStack damaged = stack.clone();
        Damageable meta = (Damageable) damaged.getItemMeta();
        meta.setDamage(meta.getDamage() + amount);
        damaged.setItemMeta(meta);
        return meta.getDamage() >= stack.getType().getMaxDurability() ? EMPTY_ITEM : damaged;
    }

    /**
     * Uses the item that much: the durability of a tool, else the amount.
     */
    public static ItemStack applyUsage(ItemStack stack, int amount) {
        return stack.getType().getMaxDurability() > 0 ? damageVanilla(stack, amount) : reduceAmount(stack, amount);
    }

    /**
     * A copy with that many fewer items, air when none are left.
     */
    public static ItemStack reduceAmount(ItemStack stack, int amount) {
        if (stack.getAmount() <= amount) {
            return EMPTY_ITEM;
        }
        ItemStack reduced = stack.clone();
        reduced.setAmount(stack.getAmount() - amount);
        return reduced;
    }

    /**
     * Into the player's inventory; what does not fit is dropped at the player's feet.
     */
    public static void giveItem(Player player, ItemStack stack) {
        player.getInventory().addItem(stack).values().forEach(rest -> player.getWorld().dropItem(player.getLocation(), rest));
    }
}
