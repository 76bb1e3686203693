// Stand-in for the Bukkit API's org.bukkit.inventory.meta.EnchantmentStorageMeta (stubs/: not shipped with the plug-in).
package org.bukkit.inventory.meta;

import java.util.Map;
import org.bukkit.enchantments.Enchantment;

/** An enchanted book's meta: the enchantments it stores to give. */
public interface EnchantmentStorageMeta extends ItemMeta {
    /** The stored enchantments and their levels (a copy). */
    Map<Enchantment, Integer> getStoredEnchants();
    boolean addStoredEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction);
}
