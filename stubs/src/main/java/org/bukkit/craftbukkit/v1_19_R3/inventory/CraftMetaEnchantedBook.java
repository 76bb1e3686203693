// Stand-in for CraftBukkit's org.bukkit.craftbukkit.v1_19_R3.inventory.CraftMetaEnchantedBook (stubs/: not shipped with the plug-in).
package org.bukkit.craftbukkit.v1_19_R3.inventory;

import java.util.LinkedHashMap;
import java.util.Map;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;

public class CraftMetaEnchantedBook extends CraftMetaItem implements EnchantmentStorageMeta {
    private Map<Enchantment, Integer> stored = new LinkedHashMap<>();

    @Override public Map<Enchantment, Integer> getStoredEnchants() { return new LinkedHashMap<>(stored); }

    @Override public boolean addStoredEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
        // Only the highest level is checked here; CraftBukkit also refuses a level below the
        // enchantment's start level unless restrictions are ignored.
        return (level <= enchantment.getMaxLevel() || ignoreLevelRestriction) && !Integer.valueOf(level).equals(stored.put(enchantment, level));
    }

    @Override public boolean isEmpty() { return super.isEmpty() && stored.isEmpty(); }

    @Override public CraftMetaEnchantedBook clone() {
        CraftMetaEnchantedBook c = (CraftMetaEnchantedBook) super.clone();
        c.stored = getStoredEnchants();
        return c;
    }

    @Override public boolean equals(Object o) { return super.equals(o) && o instanceof CraftMetaEnchantedBook m && stored.equals(m.stored); }
    @Override public int hashCode() { return 31 * super.hashCode() + stored.hashCode(); }
    @Override public String toString() { return super.toString().replaceFirst("}$", ", stored-enchants=" + stored + "}"); }
}
