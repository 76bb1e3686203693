// Stand-in for the Bukkit API's org.bukkit.attribute.AttributeModifier (stubs/: not shipped with the plug-in).
package org.bukkit.attribute;

import java.util.UUID;
import org.bukkit.inventory.EquipmentSlot;

/** An amount added to an attribute while the item is in that slot (null: any). */
public record AttributeModifier(UUID getUniqueId, String getName, double getAmount, Operation getOperation, EquipmentSlot getSlot) {
    public enum Operation { ADD_NUMBER, ADD_SCALAR, MULTIPLY_SCALAR_1 }

    /**
     * Shorter text than Bukkit's "AttributeModifier{uuid=..., name=...}" form.
     */
    @Override public String toString() { return getName + " " + getOperation + " " + getAmount + (getSlot == null ? "" : " in " + getSlot); }
}
