// Stand-in for the Bukkit API's org.bukkit.Color (stubs/: not shipped with the plug-in).
package org.bukkit;

/** An RGB colour. */
public record Color(int asRGB) {
    /** Leather armour's undyed colour. */
    public static final Color DEFAULT_LEATHER_COLOR = new Color(0xA06540);

    /**
     * Bits above 24 are masked off here; Bukkit's fromRGB throws IllegalArgumentException for
     * them.
     */
    public static Color fromRGB(int rgb) { return new Color(rgb & 0xFFFFFF); }
}
