package ia.core;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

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

    /**
     * The stack's display name, null when it has none.
     */
    public static Component getDisplayNameComponent(ItemStack stack) {
        ItemMeta meta = stack.getItemMeta();
        return meta != null && meta.hasDisplayName() ? LegacyComponentSerializer.legacySection().deserialize(meta.getDisplayName()) : null;
    }

    /**
     * Sets the stack's display name; null takes it away.
     */
    public static void setDisplayNameComponent(ItemStack stack, Component name) {
        ItemMeta meta = stack.getItemMeta();
        meta.setDisplayName(name == null ? null : LegacyComponentSerializer.legacySection().serialize(name));
        stack.setItemMeta(meta);
    }

    public static int getDamage(ItemStack stack) {
        return stack.getItemMeta() instanceof Damageable meta ? meta.getDamage() : 0;
    }

    public static void setDamage(ItemStack stack, int damage) {
        if (stack.getItemMeta() instanceof Damageable meta) {
            meta.setDamage(damage);
            stack.setItemMeta(meta);
        }
    }

    /**
     * Makes the stack, in place, the MMOItems plug-in's stack (its type and data), keeping its custom item id.
     */
    public static void setMmoItem(ItemStack stack, ItemStack mmoStack) {
        String id = CustomItem.getNamespacedID(stack);
        ItemMeta meta = mmoStack.getItemMeta();
        if (id != null) {
            meta.getPersistentDataContainer().set(CustomItem.ID_KEY, PersistentDataType.STRING, id);
        }
        stack.setType(mmoStack.getType());
        stack.setItemMeta(meta);
    }
}
