// Stand-in for the Bukkit API's org.bukkit.inventory.Recipe (stubs/: not shipped with the plug-in).
package org.bukkit.inventory;

public interface Recipe {
    /** A copy of the item the recipe makes. */
    ItemStack getResult();
}
