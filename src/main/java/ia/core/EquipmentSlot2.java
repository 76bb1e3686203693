package ia.core;

/**
 * The slot a custom item's attribute modifiers apply in.
 */
public enum EquipmentSlot2 {
    /**
     * The only constant, so any other slot name resolves to no constant.
     */
    MAINHAND
}
