// Stand-in for CraftBukkit's org.bukkit.craftbukkit.v1_19_R3.inventory.CraftMerchantCustom (stubs/: not shipped with the plug-in).
package org.bukkit.craftbukkit.v1_19_R3.inventory;

import java.util.ArrayList;
import java.util.List;
import org.bukkit.inventory.Merchant;
import org.bukkit.inventory.MerchantRecipe;

/** A merchant made by a plug-in (Bukkit.createMerchant): a title and its trades. */
public class CraftMerchant implements Merchant {
    private final String title;
    private List<MerchantRecipe> recipes = new ArrayList<>();

    public CraftMerchant(String title) { this.title = title; }

    public String getTitle() { return title; }
    @Override public List<MerchantRecipe> getRecipes() { return List.copyOf(recipes); }
    @Override public void setRecipes(List<MerchantRecipe> recipes) { this.recipes = new ArrayList<>(recipes); }
}
