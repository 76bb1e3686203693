// Stand-in for CraftBukkit's org.bukkit.craftbukkit.v1_19_R3.inventory.CraftMetaLeatherArmor (stubs/: not shipped with the plug-in).
package org.bukkit.craftbukkit.v1_19_R3.inventory;

import java.util.Objects;
import org.bukkit.Color;
import org.bukkit.inventory.meta.LeatherArmorMeta;

public class CraftMetaLeatherArmor extends CraftMetaItem implements LeatherArmorMeta {
    private Color color;

    @Override public Color getColor() { return color == null ? Color.DEFAULT_LEATHER_COLOR : color; }
    @Override public void setColor(Color color) { this.color = color; }
    /**
     * A set default leather colour makes this non-empty here; CraftBukkit counts it as none.
     */
    @Override public boolean isEmpty() { return super.isEmpty() && color == null; }
    @Override public CraftMetaLeatherArmor clone() { return (CraftMetaLeatherArmor) super.clone(); }
    @Override public boolean equals(Object o) { return super.equals(o) && o instanceof CraftMetaLeatherArmor m && Objects.equals(color, m.color); }
    @Override public int hashCode() { return Objects.hash(super.hashCode(), color); }
}
