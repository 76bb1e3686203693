// Stand-in for the Bukkit API's org.bukkit.Instrument (stubs/: not shipped with the plug-in).
package org.bukkit;

/** The note-block instruments of 1.19.4; the type byte is the ordinal. */
public enum Instrument {
    PIANO, BASS_DRUM, SNARE_DRUM, STICKS, BASS_GUITAR, FLUTE, BELL, GUITAR, CHIME, XYLOPHONE, IRON_XYLOPHONE,
    COW_BELL, DIDGERIDOO, BIT, BANJO, PLING;

    public byte getType() { return (byte) ordinal(); }

    /** Null for an unknown type. */
    public static Instrument getByType(byte type) { return type >= 0 && type < values().length ? values()[type] : null; }
}
