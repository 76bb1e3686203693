package ia.core;

import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

/**
 * A custom item with its own durability (key durability: max, destroy_on_break), kept on each stack as the
 * durability left and shown on its damage bar. A stack at zero is worn out; one worn below zero is broken.
 */
public class CustomDurability extends CustomItem {
    static final NamespacedKey DURABILITY_KEY = new NamespacedKey("itemsadder", "durability");
    final int maxDurability;
    /**
     * A stack that wears out is destroyed, not left at zero.
     */
    public boolean destroyOnBreak;

    public CustomDurability(ConfigFile config, String namespace, String id) {
        super(config, namespace, id);
        maxDurability = properties.getInt("durability.max");
        destroyOnBreak = properties.getBoolean("durability.destroy_on_break");
    }

    @Override
    public ItemStack getItemStack() {
        ItemStack stack = super.getItemStack();
        setDurability(stack, maxDurability);
        return stack;
    }

    public static boolean isCustomDurabilityItem(ItemStack stack) {
        return getDurability(stack) != null;
    }

    public static boolean isBroken(ItemStack stack) {
        Integer durability = getDurability(stack);
        return durability != null && durability < 0;
    }

    public static boolean isAtZeroDurability(ItemStack stack) {
        Integer durability = getDurability(stack);
        return durability != null && durability == 0;
    }

    /**
     * A copy worn by that amount. When canBreak, a stack worn to zero breaks: destroyed (air) if its item
     * says so, else left at zero; otherwise the durability goes on below zero.
     */
    public static ItemStack damage(ItemStack stack, int amount, boolean canBreak) {
        // Unboxing throws NullPointerException for a stack with no durability stored, so callers
        // must pass custom durability stacks.
        int durability = getDurability(stack) - amount;
        // Without canBreak the value may go below zero, which isBroken then reports.
        if (canBreak && durability <= 0) {
            if (CoreServices.get().getCustomItem(stack) instanceof CustomDurability item && item.destroyOnBreak) {
                // The stack passed in is never changed; only the returned clone or empty item
                // differs.
                return ItemFactory.EMPTY_ITEM;
            }
            durability = 0;
        }
        ItemStack damaged = stack.clone();
        setDurability(damaged, durability);
        updateDisplay(damaged);
        return damaged;
    }

    /**
     * The stack worn by that amount as a use, null when it has less durability left than that.
     */
    public static ItemStack useDurability(ItemStack stack, int amount) {
        // Using exactly what is left is allowed: with 5 left, using 5 gives 0, so the stack
        // breaks.
        return getDurability(stack) < amount ? null : damage(stack, amount, true);
    }

    /**
     * Takes the durability from the stack's damage bar, which the game changed (a grindstone joining two stacks adds
     * up what both had left).
     */
    public static void fixDurability(ItemStack stack) {
        int max = stack.getType().getMaxDurability();
        if (max > 0 && CoreServices.get().getCustomItem(stack) instanceof CustomDurability item) {
            // For example, with an item max of 500, a material max of 250 and damage 50: round(500
            // * 200 / 250) = 400. The float cast keeps the division from truncating.
            setDurability(stack, Math.round((float) item.maxDurability * (max - ItemFactory.getDamage(stack)) / max));
        }
    }

    /**
     * Shows the durability left on the stack's damage bar (of a material that wears), as a share of the item's max.
     */
    public static void updateDisplay(ItemStack stack) {
        int max = stack.getType().getMaxDurability();
        Integer durability = getDurability(stack);
        if (max > 0 && durability != null && CoreServices.get().getCustomItem(stack) instanceof CustomDurability item) {
            // For example, with a material max of 250 and durability 400 of 500: damage is 250 -
            // round(250 * 400 / 500) = 50. A negative durability shows full damage.
            ItemFactory.setDamage(stack, max - Math.round((float) max * Math.max(0, durability) / item.maxDurability));
        }
    }

    static Integer getDurability(ItemStack stack) {
        // This is null for a null stack, a stack without meta, or one without the durability key.
        return stack == null || !stack.hasItemMeta() ? null : stack.getItemMeta().getPersistentDataContainer().get(DURABILITY_KEY, PersistentDataType.INTEGER);
    }

    static void setDurability(ItemStack stack, int durability) {
        ItemMeta meta = stack.getItemMeta();
        meta.getPersistentDataContainer().set(DURABILITY_KEY, PersistentDataType.INTEGER, durability);
        stack.setItemMeta(meta);
    }

    /**
     * Wears the item in the player's main hand by that amount: a custom item's own durability (as damage
     * does), else a vanilla tool's damage (used up when worn out).
     */
    public static void damageHeldItem(int amount, Player player) {
        ItemStack held = player.getInventory().getItemInMainHand();
        player.getInventory().setItemInMainHand(isCustomDurabilityItem(held) ? damage(held, amount, true) : ItemFactory.damageVanilla(held, amount));
    }
}
