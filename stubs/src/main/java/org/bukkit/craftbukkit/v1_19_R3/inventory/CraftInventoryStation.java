// Stand-in for CraftBukkit's inventories of the grindstone, enchanting table, beacon and stonecutter (stubs/: not shipped with the plug-in).
package org.bukkit.craftbukkit.v1_19_R3.inventory;

import java.util.Iterator;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.StonecuttingRecipe;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * A block's window: its inputs first (the slots shift-clicks fill), then its result when it makes one; a change to
 * the inputs runs onInputChange.
 */
public class CraftInventoryStation extends CraftInventory {
    private final InventoryType type;
    private final Runnable onInputChange;
    private final int inputs;

    public CraftInventoryStation(InventoryType type, Runnable onInputChange) {
        this(type, type == InventoryType.BEACON || type == InventoryType.STONECUTTER ? 1 : 2, onInputChange);
    }

    private CraftInventoryStation(InventoryType type, int inputs, Runnable onInputChange) {
        super(type.getDefaultSize(), inputs);
        this.type = type;
        this.inputs = inputs;
        this.onInputChange = onInputChange;
    }

    @Override public InventoryType getType() { return type; }
    public int inputs() { return inputs; }

    @Override public void setItem(int index, ItemStack item) {
        super.setItem(index, item);
        if (index < inputs) onInputChange.run();
    }

    @Override public void setContents(ItemStack[] items) {
        super.setContents(items);
        onInputChange.run();
    }

    /** What the block makes of its inputs, as the game does (null for nothing): a grindstone, a stonecutter (its first recipe picked). */
    public ItemStack vanillaResult() {
        ItemStack a = getItem(0), b = inputs > 1 ? getItem(1) : null, one = a == null ? b : a;
        if (one == null) return null;
        if (type == InventoryType.STONECUTTER) {
            for (Iterator<Recipe> it = Bukkit.recipeIterator(); it.hasNext();) {
                if (it.next() instanceof StonecuttingRecipe recipe && recipe.getInputChoice().test(one)) return recipe.getResult();
            }
            return null;
        }
        if (type != InventoryType.GRINDSTONE || one.getAmount() > 1 || b != null && (b.getAmount() > 1 || a != null && a.getType() != b.getType())) return null;
        if ((a == null || b == null) && one.getType() != Material.ENCHANTED_BOOK && one.getEnchantments().isEmpty()) return null;
        if (one.getType() == Material.ENCHANTED_BOOK) return new ItemStack(Material.BOOK);
        // Both inputs' durability left, and 5% of the most, all enchantments but curses taken off.
        ItemStack result = one.clone();
        ItemMeta meta = result.getItemMeta();
        int max = one.getType().getMaxDurability();
        if (a != null && b != null && max > 0) ((Damageable) meta).setDamage(Math.max(0, damage(a) + damage(b) - max - max * 5 / 100));
        meta.getEnchants().keySet().forEach(meta::removeEnchant);
        result.setItemMeta(meta);
        return result;
    }

    static int damage(ItemStack item) { return ((Damageable) item.getItemMeta()).getDamage(); }
}
