/*
 * Works out which note block instrument a block below it gives, first by exact material name and
 * then by name suffixes and material properties.
 */
package ia.core;

import org.bukkit.Instrument;
import org.bukkit.Material;
import org.bukkit.block.Block;

public class InstrumentUtils {
    /**
     * The instrument a vanilla note block plays on top of that block.
     */
    public static Instrument instrumentOf(Block base) {
        Material type = base.getType();
        String name = type.name();
        return switch (name) {
            case "GOLD_BLOCK" -> Instrument.BELL;
            case "CLAY" -> Instrument.FLUTE;
            case "PACKED_ICE" -> Instrument.CHIME;
            case "BONE_BLOCK" -> Instrument.XYLOPHONE;
            case "IRON_BLOCK" -> Instrument.IRON_XYLOPHONE;
            case "SOUL_SAND" -> Instrument.COW_BELL;
            case "PUMPKIN" -> Instrument.DIDGERIDOO;
            case "EMERALD_BLOCK" -> Instrument.BIT;
            case "HAY_BLOCK" -> Instrument.BANJO;
            case "GLOWSTONE" -> Instrument.PLING;
            case "SAND", "RED_SAND", "GRAVEL" -> Instrument.SNARE_DRUM;
            // Only plain GLASS matches here; tinted and stained glass end in _GLASS and reach the
            // suffix test in default.
            case "GLASS", "SEA_LANTERN", "BEACON" -> Instrument.STICKS;
            // The tests run in order and the first match wins: wool is guitar, then a flammable
            // occluding block is bass guitar before the bass drum test, occluding blocks other
            // than dirt, grass and farmland are bass drum, and everything else is piano.
            default -> name.endsWith("_WOOL") ? Instrument.GUITAR
                    : name.endsWith("_CONCRETE_POWDER") ? Instrument.SNARE_DRUM
                    : name.endsWith("_GLASS") || name.endsWith("_GLASS_PANE") ? Instrument.STICKS
                    : type.isFlammable() && type.isOccluding() ? Instrument.BASS_GUITAR
                    : type.isOccluding() && !name.contains("DIRT") && !name.startsWith("GRASS") && type != Material.FARMLAND ? Instrument.BASS_DRUM
                    : Instrument.PIANO;
        };
    }
}
