/*
 * Exposes ItemsAdder custom items to Mimic as an item registry with the id "ia", so items can be
 * listed, created and recognised by namespaced id. All lookups go to CoreServices and CustomItem.
 * The registry reports itself enabled once ItemsAdder has loaded its items. Payload arguments are
 * ignored, and the getItem variants end in CoreServices.getItemStack, setting the amount when one
 * is given.
 */
package dev.lone.itemsadder.Core.OtherPlugins.Mimic;

import dev.lone.itemsadder.api.ItemsAdder;

import ia.core.CoreServices;
import ia.core.CustomItem;

import java.util.Collection;

import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.ServicePriority;

import ru.endlesscode.mimic.Mimic;
import ru.endlesscode.mimic.MimicApiLevel;
import ru.endlesscode.mimic.items.BukkitItemsRegistry;

public class ItemsAdderItemsRegistryCreator implements BukkitItemsRegistry
{
    /**
     * Registers the "ia" registry with Mimic. Only this class names Mimic's types, so the plug-in
     * loads on a server without Mimic.
     */
    public static void register(Plugin plugin)
    {
        Mimic.getInstance().registerItemsRegistry(new ItemsAdderItemsRegistryCreator(), MimicApiLevel.CURRENT, plugin, ServicePriority.Normal);
    }

    @Override
    public boolean isEnabled()
    {
        return ItemsAdder.areItemsLoaded();
    }

    @Override
    public String getId()
    {
        return "ia";
    }

    @Override
    public Collection<String> getKnownIds()
    {
        // These are the keys of customItemsById, the same ids that getItem and isItemExists look
        // up.
        return CoreServices.get().customItemsById.keySet();
    }

    @Override
    public ItemStack getItem(String itemId, Object payload)
    {
        // With no amount given, the stack is set to a count of 1.
        return getItem(itemId, 1);
    }

    @Override
    public ItemStack getItem(String itemId, Object payload, int amount)
    {
        return getItem(itemId, amount);
    }

    @Override
    public ItemStack getItem(String itemId, int amount)
    {
        // An unknown id gives null, as getItem(String) does.
        ItemStack itemStack = CoreServices.get().getItemStack(itemId);
        if (itemStack != null)
            itemStack.setAmount(amount);
        return itemStack;
    }

    @Override
    public String getItemId(ItemStack item)
    {
        // Returns null for an item that is not a custom item, so Mimic can tell that this registry
        // does not own it.
        return CustomItem.isCustomItem(item) ? CustomItem.getNamespacedID(item) : null;
    }

    public boolean isItemExists(String itemId)
    {
        return CoreServices.get().hasCustomItem(itemId);
    }

    @Override
    public ItemStack getItem(String itemId)
    {
        return CoreServices.get().getItemStack(itemId);
    }

    @Override
    public boolean isSameItem(ItemStack itemStack, String itemId)
    {
        // Matching is left to CustomItem.matchesId, comparing the stack against the given
        // namespaced id.
        return CustomItem.matchesId(itemStack, itemId);
    }
}
