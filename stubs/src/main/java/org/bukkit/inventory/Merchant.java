// Stand-in for the Bukkit API's org.bukkit.inventory.Merchant (stubs/: not shipped with the plug-in).
package org.bukkit.inventory;

import java.util.List;

/** Someone or something that trades: its offers. */
public interface Merchant {
    /** A copy of the trades, in order. */
    List<MerchantRecipe> getRecipes();
    void setRecipes(List<MerchantRecipe> recipes);
}
