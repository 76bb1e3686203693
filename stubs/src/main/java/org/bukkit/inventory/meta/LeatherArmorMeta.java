// Stand-in for the Bukkit API's org.bukkit.inventory.meta.LeatherArmorMeta (stubs/: not shipped with the plug-in).
package org.bukkit.inventory.meta;

import org.bukkit.Color;

/** The meta of leather armour: its dye colour. */
public interface LeatherArmorMeta extends ItemMeta {
    Color getColor();
    void setColor(Color color);
}
