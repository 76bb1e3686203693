// Stand-in for CraftBukkit's org.bukkit.craftbukkit.v1_19_R3.inventory.CraftInventoryAnvil (stubs/: not shipped with the plug-in).
package org.bukkit.craftbukkit.v1_19_R3.inventory;

import java.util.Map;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;

public class CraftInventoryAnvil extends CraftInventoryStation implements AnvilInventory {
    private int repairCost;

    public CraftInventoryAnvil(Runnable onInputChange) { super(InventoryType.ANVIL, onInputChange); }

    @Override public int getRepairCost() { return repairCost; }
    @Override public void setRepairCost(int levels) { repairCost = levels; }

    /**
     * The item with the enchantments of the book, or of another item of its type (whose durability also repairs it, 12%
     * more), that fit it: a level the item has too goes one up. Each level added costs one, a repair two; nothing
     * added, no result.
     */
    @Override public ItemStack vanillaResult() {
        repairCost = 0;
        ItemStack item = getItem(0), other = getItem(1);
        if (item == null || other == null) return null;
        boolean sameType = other.getType() == item.getType();
        Map<Enchantment, Integer> added = other.getItemMeta() instanceof EnchantmentStorageMeta book ? book.getStoredEnchants()
            : sameType ? other.getEnchantments() : Map.of();
        ItemStack result = item.clone();
        added.forEach((enchantment, level) -> {
            int have = result.getEnchantments().getOrDefault(enchantment, 0);
            // Conflicts are not checked here; the game leaves out an enchantment that conflicts
            // with one the item already has.
            if (!enchantment.canEnchantItem(result) || have > level) return;
            result.addUnsafeEnchantment(enchantment, have == level ? Math.min(level + 1, enchantment.getMaxLevel()) : level);
            repairCost += result.getEnchantments().get(enchantment) - have;
        });
        int max = item.getType().getMaxDurability();
        if (sameType && max > 0 && damage(item) > 0) {
            Damageable meta = (Damageable) result.getItemMeta();
            meta.setDamage(Math.max(0, damage(item) + damage(other) - max - max * 12 / 100));
            result.setItemMeta(meta);
            repairCost += 2;
        }
        return repairCost == 0 ? null : result;
    }
}
