package ia.core;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class ItemFactory {
    /**
     * One shared instance is returned for every emptied stack, so callers must not change it.
     */
    public static final ItemStack EMPTY_ITEM = new ItemStack(Material.AIR);

    /**
     * Uses up one item of the stack, in place.
     */
    public static void consume(ItemStack stack) {
        // Changes the given stack with no copy, unlike reduceAmount; the amount may reach 0.
        stack.setAmount(stack.getAmount() - 1);
    }

    /**
     * The off-hand call that follows a main-hand click, which handlers skip.
     */
    public static boolean isIgnoredInteract(PlayerInteractEvent e) {
        return e.getHand() == EquipmentSlot.OFF_HAND;
    }

    /**
     * Same rule for clicks on an entity.
     */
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
     * A book, enchanted or not.
     */
    public static boolean isBook(ItemStack stack) {
        return stack != null && (stack.getType() == Material.BOOK || stack.getType() == Material.ENCHANTED_BOOK);
    }

    /**
     * A click that takes the item of a result slot.
     */
    public static boolean isResultPickup(InventoryClickEvent e) {
        // isEmpty also covers a null current item.
        return e.getSlotType() == InventoryType.SlotType.RESULT && !isEmpty(e.getCurrentItem());
    }

    /**
     * A left or right click, neither shift nor a hotbar key.
     */
    public static boolean isPlainClick(InventoryClickEvent e) {
        return e.getClick() == ClickType.LEFT || e.getClick() == ClickType.RIGHT;
    }

    /**
     * A vanilla tool worn to its maximum durability.
     */
    public static boolean isVanillaBroken(ItemStack stack) {
        // Items without durability return false before the meta is cast.
        return stack.getType().getMaxDurability() > 0 && ((Damageable) stack.getItemMeta()).getDamage() >= stack.getType().getMaxDurability();
    }

    /**
     * A copy worn by that much, air when that breaks it; an item without durability unchanged.
     */
    public static ItemStack damageVanilla(ItemStack stack, int amount) {
        // Returned as the same object, not a copy.
        if (stack.getType().getMaxDurability() <= 0) {
            return stack;
        }
        ItemStack damaged = stack.clone();
        Damageable meta = (Damageable) damaged.getItemMeta();
        // A negative amount repairs. With max 250, damage 245 + 10 = 255 reaches the max and gives
        // air.
        meta.setDamage(meta.getDamage() + amount);
        damaged.setItemMeta(meta);
        // Damage equal to the maximum already counts as broken.
        return meta.getDamage() >= stack.getType().getMaxDurability() ? EMPTY_ITEM : damaged;
    }

    /**
     * Uses the item that much: the durability of a tool, else the amount.
     */
    public static ItemStack applyUsage(ItemStack stack, int amount) {
        // Tools lose durability; everything else loses amount.
        return stack.getType().getMaxDurability() > 0 ? damageVanilla(stack, amount) : reduceAmount(stack, amount);
    }

    /**
     * A copy with that many fewer items, air when none are left.
     */
    public static ItemStack reduceAmount(ItemStack stack, int amount) {
        // Taking as many as there are, or more, gives air: 3 - 3 gives air, 5 - 2 gives a copy of
        // 3.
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
        // Leftovers are dropped with dropItem, while GiveItemAction uses dropItemNaturally.
        player.getInventory().addItem(stack).values().forEach(rest -> player.getWorld().dropItem(player.getLocation(), rest));
    }

    /**
     * The stack's display name, null when it has none.
     */
    public static Component getDisplayNameComponent(ItemStack stack) {
        ItemMeta meta = stack.getItemMeta();
        // The legacy section-sign string becomes a component.
        return meta != null && meta.hasDisplayName() ? LegacyComponentSerializer.legacySection().deserialize(meta.getDisplayName()) : null;
    }

    /**
     * The display name the custom item gives its stacks, null when it gives none.
     */
    public static Component getDefaultName(CustomItem item) {
        return item.getDisplayName() == null ? null : LegacyComponentSerializer.legacySection().deserialize(item.getDisplayName());
    }

    /**
     * Sets the stack's display name; null takes it away.
     */
    public static void setDisplayNameComponent(ItemStack stack, Component name) {
        ItemMeta meta = stack.getItemMeta();
        // Stored as a legacy section-sign string, so formatting legacy codes cannot express is
        // lost.
        meta.setDisplayName(name == null ? null : LegacyComponentSerializer.legacySection().serialize(name));
        stack.setItemMeta(meta);
    }

    public static int getDamage(ItemStack stack) {
        // A meta that is not Damageable, or null, reads as 0 damage.
        return stack.getItemMeta() instanceof Damageable meta ? meta.getDamage() : 0;
    }

    public static void setDamage(ItemStack stack, int damage) {
        // Nothing changes for items whose meta is not Damageable.
        if (stack.getItemMeta() instanceof Damageable meta) {
            meta.setDamage(damage);
            stack.setItemMeta(meta);
        }
    }

    /**
     * Makes the stack, in place, the MMOItems plug-in's stack (its type and data), keeping its custom item id.
     */
    public static void setMmoItem(ItemStack stack, ItemStack mmoStack) {
        // Read before the type and meta change, because the id lives in the old meta.
        String id = CustomItem.getNamespacedID(stack);
        ItemMeta meta = mmoStack.getItemMeta();
        if (id != null) {
            // With no id, the MMOItems data is used as it is.
            meta.getPersistentDataContainer().set(CustomItem.ID_KEY, PersistentDataType.STRING, id);
        }
        // The type is set first so the meta is applied to the new type.
        stack.setType(mmoStack.getType());
        stack.setItemMeta(meta);
    }

    /**
     * Pickaxes, axes, shovels and hoes.
     */
    public static boolean isDiggingTool(Material material) {
        String name = material.name();
        // "_AXE" also matches "_PICKAXE"; both count anyway.
        return name.endsWith("_PICKAXE") || name.endsWith("_AXE") || name.endsWith("_SHOVEL") || name.endsWith("_HOE");
    }

    /**
     * Digging tools and swords.
     */
    public static boolean isTool(Material material) {
        return isDiggingTool(material) || material.name().endsWith("_SWORD");
    }

    /**
     * How fast the item mines with the blocks it is the tool of, by its tier (a hand or another item: 1).
     */
    public static float getMiningSpeed(ItemStack stack) {
        String name = stack.getType().name();
        // Swords count through isTool. Golden is fastest at 12, and an unknown prefix gives 1:
        // IRON_SHOVEL 6, STICK 1.
        return !isTool(stack.getType()) ? 1 : name.startsWith("WOODEN_") ? 2 : name.startsWith("STONE_") ? 4 : name.startsWith("IRON_") ? 6
                : name.startsWith("DIAMOND_") ? 8 : name.startsWith("NETHERITE_") ? 9 : name.startsWith("GOLDEN_") ? 12 : 1;
    }
}
