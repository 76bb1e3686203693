/*
 * Tells whether a crafting, smelting or anvil event is being handled by the CustomCrafting plugin.
 * Crafting and furnace checks ask CustomCrafting's own managers, while the anvil check reads a map
 * inside its AnvilListener by reflection and looks up the player's UUID. The reflected field is
 * resolved once when the class loads.
 */
package dev.lone.itemsadder.Core.OtherPlugins.CustomCrafting;

import ia.core.Messenger;

import java.lang.reflect.Field;
import java.util.HashMap;

import me.wolfyscript.customcrafting.CustomCrafting;
import me.wolfyscript.customcrafting.listeners.AnvilListener;

import org.apache.commons.lang.reflect.FieldUtils;
import org.bukkit.event.inventory.FurnaceSmeltEvent;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.event.inventory.PrepareItemCraftEvent;

public class CustomCraftingAPIWrapper
{
    public static CustomCraftingAPIWrapper instance;
    /**
     * Stays null when the reflective lookup throws or finds no such field, and then the anvil
     * check always answers false.
     */
    private static Field field_preCraftedRecipes;

    static
    {
        // Prepare field to access the pre-crafted anvil recipes of CustomCrafting's AnvilListener
        try
        {
            field_preCraftedRecipes = FieldUtils.getField(AnvilListener.class, "preCraftedRecipes", true);
        } catch (Exception e)
        {
            Messenger.warn("Failed to register Anvil recipes compatibility for CustomCrafting plugin: " + e.getMessage());
        }
    }

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards.
     */
    public static CustomCraftingAPIWrapper inst()
    {
        if (instance == null)
            instance = new CustomCraftingAPIWrapper();
        return instance;
    }

    public boolean isCustomCraftingRecipe(PrepareItemCraftEvent event)
    {
        // A crafting event counts as CustomCrafting's when its craft manager holds an entry for
        // the viewing player's UUID.
        return CustomCrafting.inst().getCraftManager().has(event.getView().getPlayer().getUniqueId());
    }

    public boolean isCustomCraftingRecipe(FurnaceSmeltEvent event)
    {
        return CustomCrafting.inst().getCookingManager().hasCustomRecipe(event);
    }

    public boolean isCustomCraftingRecipe(PrepareAnvilEvent event)
    {
        if (field_preCraftedRecipes == null)
            return false;

        try
        {
            // Reads the field with a null target, which Field.get accepts only for a static field,
            // then checks whether the map has a key equal to the viewing player's UUID.
            return ((HashMap<?, ?>)field_preCraftedRecipes.get(null)).containsKey(event.getView().getPlayer().getUniqueId());
        } catch (IllegalAccessException e)
        {
            return false;
        }
    }
}
