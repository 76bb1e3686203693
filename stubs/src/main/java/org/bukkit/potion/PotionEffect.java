// Stand-in for the Bukkit API's org.bukkit.potion.PotionEffect (stubs/: not shipped with the plug-in).
package org.bukkit.potion;

/** An effect type with a duration in ticks and an amplifier (0 is level I). */
public class PotionEffect {
    private final PotionEffectType type;
    private final int duration;
    private final int amplifier;

    /**
     * Null type passes here; Bukkit rejects it.
     */
    public PotionEffect(PotionEffectType type, int duration, int amplifier) {
        this.type = type;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public PotionEffectType getType() { return type; }
    public int getDuration() { return duration; }
    public int getAmplifier() { return amplifier; }

    @Override public String toString() { return type.getName() + (amplifier > 0 ? ":(" + duration + "t-x" + amplifier + ")" : ":(" + duration + "t)"); }
}
