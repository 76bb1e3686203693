// Stand-in for the Bukkit API's org.bukkit.enchantments.Enchantment (stubs/: not shipped with the plug-in).
package org.bukkit.enchantments;

import java.util.LinkedHashMap;
import java.util.Map;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;

/** A subset of the 1.19.4 enchantments, under their Bukkit names and keys. */
public final class Enchantment {
    /**
     * Only the constants declared here are in this map, so values() and getByKey know four
     * enchantments. Bukkit knows every registered one.
     */
    private static final Map<NamespacedKey, Enchantment> BY_KEY = new LinkedHashMap<>();
    public static final Enchantment DAMAGE_ALL = new Enchantment("DAMAGE_ALL", "sharpness", 5, "_SWORD _AXE");
    public static final Enchantment DIG_SPEED = new Enchantment("DIG_SPEED", "efficiency", 5, "_PICKAXE _AXE _SHOVEL _HOE SHEARS");
    public static final Enchantment SILK_TOUCH = new Enchantment("SILK_TOUCH", "silk_touch", 1, "_PICKAXE _AXE _SHOVEL _HOE");
    /** Fits whatever wears. */
    public static final Enchantment DURABILITY = new Enchantment("DURABILITY", "unbreaking", 3, null);
    private final String name;
    private final NamespacedKey key;
    private final int maxLevel;
    /** The endings of the names of the materials it fits. */
    private final String targets;

    private Enchantment(String name, String key, int maxLevel, String targets) {
        this.name = name;
        this.key = NamespacedKey.minecraft(key);
        this.maxLevel = maxLevel;
        this.targets = targets;
        BY_KEY.put(this.key, this);
    }

    /** Whether the enchantment fits that item. */
    public boolean canEnchantItem(ItemStack item) {
        if (targets == null) return item.getType().getMaxDurability() > 0;
        for (String end : targets.split(" ")) {
            if (item.getType().name().endsWith(end)) return true;
        }
        return false;
    }

    public String getName() { return name; }
    public NamespacedKey getKey() { return key; }
    public int getMaxLevel() { return maxLevel; }
    /** All of them, in the order above. */
    public static Enchantment[] values() { return BY_KEY.values().toArray(new Enchantment[0]); }
    /** The enchantment of that key, null when none. */
    public static Enchantment getByKey(NamespacedKey key) { return BY_KEY.get(key); }

    @Override public String toString() { return "Enchantment[" + key + ", " + name + "]"; }
}
