// Stand-in for the Bukkit API's org.bukkit.enchantments.Enchantment (stubs/: not shipped with the plug-in).
package org.bukkit.enchantments;

import java.util.HashMap;
import java.util.Map;
import org.bukkit.NamespacedKey;

/** A subset of the 1.19.4 enchantments, under their Bukkit names and keys. */
public final class Enchantment {
    private static final Map<NamespacedKey, Enchantment> BY_KEY = new HashMap<>();
    public static final Enchantment DAMAGE_ALL = new Enchantment("DAMAGE_ALL", "sharpness", 5);
    public static final Enchantment DIG_SPEED = new Enchantment("DIG_SPEED", "efficiency", 5);
    public static final Enchantment SILK_TOUCH = new Enchantment("SILK_TOUCH", "silk_touch", 1);
    public static final Enchantment DURABILITY = new Enchantment("DURABILITY", "unbreaking", 3);
    private final String name;
    private final NamespacedKey key;
    private final int maxLevel;

    private Enchantment(String name, String key, int maxLevel) {
        this.name = name;
        this.key = NamespacedKey.minecraft(key);
        this.maxLevel = maxLevel;
        BY_KEY.put(this.key, this);
    }

    public String getName() { return name; }
    public NamespacedKey getKey() { return key; }
    public int getMaxLevel() { return maxLevel; }
    /** The enchantment of that key, null when none. */
    public static Enchantment getByKey(NamespacedKey key) { return BY_KEY.get(key); }

    @Override public String toString() { return "Enchantment[" + key + ", " + name + "]"; }
}
