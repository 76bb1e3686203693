// Stand-in for the Bukkit API's org.bukkit.inventory.meta.Damageable (stubs/: not shipped with the plug-in).
package org.bukkit.inventory.meta;

/** The meta of an item that wears: its damage, 0 when new. */
public interface Damageable extends ItemMeta {
    boolean hasDamage();
    int getDamage();
    void setDamage(int damage);
}
