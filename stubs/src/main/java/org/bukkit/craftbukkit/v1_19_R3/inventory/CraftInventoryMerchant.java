// Stand-in for CraftBukkit's org.bukkit.craftbukkit.v1_19_R3.inventory.CraftInventoryMerchant (stubs/: not shipped with the plug-in).
package org.bukkit.craftbukkit.v1_19_R3.inventory;

import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Merchant;
import org.bukkit.inventory.MerchantInventory;
import org.bukkit.inventory.MerchantRecipe;

/**
 * As the server does: whenever an input changes, slot 2 shows the result of the first trade the inputs pay
 * for (slot 1 is the first input when slot 0 is empty). A cost with data is paid by a stack of its type and
 * at least its amount that has all of that data (and maybe more); a cost without data by any stack of its type.
 */
public class CraftInventoryMerchant extends CraftInventory implements MerchantInventory {
    private final Merchant merchant;
    private MerchantRecipe selected;

    public CraftInventoryMerchant(Merchant merchant) {
        super(3);
        this.merchant = merchant;
    }

    @Override public InventoryType getType() { return InventoryType.MERCHANT; }
    @Override public Merchant getMerchant() { return merchant; }
    @Override public MerchantRecipe getSelectedRecipe() { return selected; }

    @Override public void setItem(int index, ItemStack item) {
        super.setItem(index, item);
        if (index < 2) updateResult();
    }

    /** The inputs in the order the trade reads them. */
    private ItemStack[] inputs() {
        return getItem(0) == null ? new ItemStack[] {getItem(1), null} : new ItemStack[] {getItem(0), getItem(1)};
    }

    private void updateResult() {
        ItemStack[] in = inputs();
        // Always the first trade that matches here; the game tries the trade picked in the trading
        // list first.
        selected = merchant.getRecipes().stream().filter(r -> r.getUses() < r.getMaxUses() && pays(in[0], r, 0) && pays(in[1], r, 1))
            .findFirst().orElse(null);
        super.setItem(2, selected == null ? null : selected.getResult());
    }

    private static boolean pays(ItemStack offered, MerchantRecipe recipe, int i) {
        if (i >= recipe.getIngredients().size()) return offered == null;
        ItemStack cost = recipe.getIngredients().get(i);
        return offered != null && offered.getType() == cost.getType() && offered.getAmount() >= cost.getAmount()
            && (!cost.hasItemMeta() || offered.hasItemMeta() && ((CraftMetaItem) cost.getItemMeta()).isPartOf((CraftMetaItem) offered.getItemMeta()));
    }

    /** The result was taken: the trade's costs leave the inputs and it is used once more. */
    public void trade() {
        ItemStack[] in = inputs();
        for (int i = 0; i < selected.getIngredients().size(); i++) in[i].setAmount(in[i].getAmount() - selected.getIngredients().get(i).getAmount());
        selected.setUses(selected.getUses() + 1);
        updateResult();
    }
}
