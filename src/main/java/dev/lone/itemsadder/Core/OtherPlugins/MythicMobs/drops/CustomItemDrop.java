/*
 * Lets MythicMobs drop tables give out a custom item. The drop keeps the item passed in at
 * construction, and each rolled drop returns that item's stack with its amount set to the rolled
 * amount.
 */
package dev.lone.itemsadder.Core.OtherPlugins.MythicMobs.drops;

import ia.core.CustomItem;

import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.core.drops.Drop;

import org.bukkit.inventory.ItemStack;

/**
 * A MythicMobs drop of a custom item: a fresh stack of it.
 */
public class CustomItemDrop extends Drop
{
    private final CustomItem customItem;

    public CustomItemDrop(MythicLineConfig mlc, String line, CustomItem customItem)
    {
        super(line, mlc);
        this.customItem = customItem;
    }

    @Override
    public ItemStack getDrop(int amount)
    {
        ItemStack stack = customItem.getItemStack();
        stack.setAmount(amount);
        return stack;
    }
}
