package ia.nms;

import org.bukkit.inventory.EquipmentSlot;

/**
 * Names the server's packets use.
 */
public class NmsPackets {
    public static class SlotMapper {
        /**
         * The server's name of an equipment slot ("mainhand", "head"...).
         */
        public static String toSlotName(EquipmentSlot slot) {
            // Only the hands are named apart from Bukkit; other slots are lowercased as they are,
            // e.g. HEAD to "head".
            switch (slot) {
                case HAND:
                    return "mainhand";
                case OFF_HAND:
                    return "offhand";
                default:
                    return slot.name().toLowerCase();
            }
        }
    }
}
