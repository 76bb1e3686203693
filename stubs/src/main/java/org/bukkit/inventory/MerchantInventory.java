// Stand-in for the Bukkit API's org.bukkit.inventory.MerchantInventory (stubs/: not shipped with the plug-in).
package org.bukkit.inventory;

/** A trading window: slots 0 and 1 the inputs, 2 the result. */
public interface MerchantInventory extends Inventory {
    /** The trade the inputs pay for, null when none. */
    MerchantRecipe getSelectedRecipe();
    Merchant getMerchant();
}
