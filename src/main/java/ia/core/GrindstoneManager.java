/*
 * Registers itself and one grindstone listener, chosen by server version and by which event
 * classes exist, and unregisters both together. On 1.19 R2 and later it prefers the Bukkit
 * PrepareGrindstoneEvent listener, then the Paper one, and registers none if neither class is
 * present. Older versions use the click-based GrindstoneClickListener. handleResult holds the
 * shared result rules and hands the chosen item to a callback instead of setting the slot.
 */
package ia.core;

import dev.lone.LoneLibs.nbt.nbtapi.utils.MinecraftVersion;

import ia.nms.reflect.FieldAccess;

import java.util.function.Consumer;

import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

public class GrindstoneManager implements CustomListener
{
    /**
     * The grindstone listener registered with this one, removed with it.
     */
    private Listener listener;

    public GrindstoneManager(Plugin plugin)
    {
        // This object is registered first and on every version, whether or not a grindstone
        // listener is found below.
        EventBus.register(this, plugin);

        if (MinecraftVersion.isAtLeastVersion(MinecraftVersion.MC1_19_R2))
        {
            if (FieldAccess.classExists("org.bukkit.event.inventory.PrepareGrindstoneEvent"))
            {
                EventBus.register(listener = new BukkitGrindstoneListener(), plugin);
            }
            else if (FieldAccess.classExists("com.destroystokyo.paper.event.inventory.PrepareGrindstoneEvent"))
            {
                EventBus.register(listener = new PaperGrindstoneListener(), plugin);
            }
        }
        else
        {
            EventBus.register(listener = new GrindstoneClickListener(), plugin);
        }
    }

    @Override
    public void unregister()
    {
        CustomListener.super.unregister();
        // listener stays null when neither prepare event class exists.
        if (listener != null)
        {
            EventBus.unregister(listener);
        }
    }

    /**
     * The consumer is called only in some cases; when it isn't, the current result stays. A book
     * in slot 1 only gets attribute repair, and only when fixAttributes is on, even if slot 0 is
     * custom.
     */
    public static void handleResult(InventoryEvent e, Consumer<ItemStack> result)
    {
        Inventory inv = e.getInventory();
        ItemStack part1 = inv.getItem(0);
        ItemStack part2 = inv.getItem(1);

        if (ItemFactory.isBook(part2))
        {
            if (Settings.fixAttributes)
            {
                ItemStack resultItem = inv.getItem(2);
                CustomItem.updateAttributeModifiers(resultItem, EquipmentSlot2.MAINHAND);
                result.accept(resultItem);
            }

            return;
        }

        // Example: a custom sword in slot 0 and a vanilla sword in slot 1 don't match, so the
        // result becomes EMPTY_ITEM. Two vanilla items skip every branch and leave the result
        // untouched.
        boolean slot1IsIA = CustomItem.isCustomItem(part1);
        boolean slot2IsIA = CustomItem.isCustomItem(part2);

        if (slot1IsIA || slot2IsIA)
        {
            if (CustomItem.isSameCustomItem(part1, part2))
            {
                ItemStack resultItem = inv.getItem(2);
                // A non-custom result is left as the server made it, and the consumer is not
                // called.
                if (!CustomItem.isCustomItem(resultItem))
                {
                    return;
                }
                if (Settings.fixAttributes)
                {
                    CustomItem.updateAttributeModifiers(resultItem, EquipmentSlot2.MAINHAND);
                }
                CustomDurability.fixDurability(resultItem);
                CustomDurability.updateDisplay(resultItem);
                result.accept(resultItem);
            }
            else
            {
                result.accept(ItemFactory.EMPTY_ITEM);
            }
        }
    }
}
