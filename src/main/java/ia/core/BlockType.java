package ia.core;

import org.bukkit.Instrument;
import org.bukkit.Material;
import org.bukkit.Note;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.MultipleFacing;
import org.bukkit.block.data.type.NoteBlock;
import org.bukkit.block.data.type.Tripwire;

/**
 * The vanilla block a custom block is shown with, and which of its states it may take. States that vanilla
 * blocks keep for themselves are never given out: a plain note block stays piano (NoteBlockListener), plain
 * string is the default tripwire or the placeholder (BlockDataCache), a chorus plant with no side is vanilla.
 */
public enum BlockType {
    /** Note block: the 15 instruments other than piano, 25 notes each. */
    REAL_NOTE(Material.NOTE_BLOCK, 375),
    /** Chorus plant: the 63 sets of sides that are not empty. */
    REAL_TRANSPARENT(Material.CHORUS_PLANT, 63),
    /** Tripwire, not attached: disarmed, powered and the four sides, but the default and the placeholder. */
    REAL_WIRE(Material.TRIPWIRE, 62);

    /**
     * This order fixes the bit order of the sides, with north on the lowest side bit.
     */
    private static final BlockFace[] FACES = {BlockFace.NORTH, BlockFace.EAST, BlockFace.SOUTH, BlockFace.WEST, BlockFace.UP, BlockFace.DOWN};
    public final Material material;
    private final int states;

    BlockType(Material material, int states) {
        this.material = material;
        this.states = states;
    }

    /**
     * State number n (1 to the type's count) of the base material; null when out of range.
     */
    public BlockData stateOf(int n) {
        // 0 and anything past the count give null rather than a wrapped state.
        if (n < 1 || n > states) {
            return null;
        }
        BlockData data = material.createBlockData();
        if (data instanceof NoteBlock note) {
            // Index 0 is skipped, which relies on piano being first in Instrument.values(). n = 26
            // gives instrument 2, note 0; n = 375 gives instrument 15, note 24.
            note.setInstrument(Instrument.values()[1 + (n - 1) / 25]);
            note.setNote(new Note((n - 1) % 25));
            return data;
        }
        // Tripwire: bit 0 disarmed, bit 1 powered, then the sides; 0 is the default and 1 the placeholder.
        int bits = this == REAL_WIRE ? n + 1 : n;
        if (data instanceof Tripwire wire) {
            wire.setDisarmed((bits & 1) != 0);
            wire.setPowered((bits & 2) != 0);
            bits >>= 2;
        }
        // Chorus plant and tripwire are both MultipleFacing, so the cast holds for these types.
        MultipleFacing sides = (MultipleFacing) data;
        for (BlockFace face : FACES) {
            // A face the block lacks takes no bit, so tripwire's four sides use bits 2 to 5.
            if (sides.getAllowedFaces().contains(face)) {
                sides.setFace(face, (bits & 1) != 0);
                bits >>= 1;
            }
        }
        return data;
    }
}
