package ia.core;

import io.protostuff.ProtostuffIOUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Chunk;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;

/**
 * The custom-block data of one region (32x32 chunks) of a world, kept in its .pregion file: for each
 * chunk holding data, its 8-byte key (chunk x in the high half, chunk z in the low half) followed by
 * its Chunk2 message, length-delimited. A chunk's blocks are keyed "x,y,z" (x and z inside the chunk)
 * and their ids are indexes into the chunk's blocks palette.
 */
public class BlockIdentifier {
    final File file;
    final World world;
    private final Map<Long, Chunk2> chunks = new HashMap<>();
    /**
     * Set by every change; flush writes the file only when it is set.
     */
    private boolean changed;

    public BlockIdentifier(File file, World world) throws IOException {
        this.file = file;
        this.world = world;
        if (file.exists()) {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(Files.readAllBytes(file.toPath())));
            // Reads records until the bytes run out. Each record is an 8-byte chunk key, then a
            // length-delimited Chunk2. A truncated record throws out of the constructor.
            while (in.available() > 0) {
                long key = in.readLong();
                Chunk2 chunk = Chunk2.createDefault();
                ProtostuffIOUtil.mergeDelimitedFrom((DataInput) in, chunk, Chunk2.SCHEMA);
                chunks.put(key, chunk);
            }
        }
    }

    /**
     * The key of the chunk's region in a RegionCache: the same for every chunk of one region.
     */
    public static int chunkKey(Chunk chunk) {
        // Chunk coordinates shifted by 5 are divided by 32, rounding down. Chunk -1 is in region
        // -1, chunk 31 in region 0.
        return regionKey(chunk.getWorld(), chunk.getX() >> 5, chunk.getZ() >> 5);
    }

    static int regionKey(World world, int regionX, int regionZ) {
        // regionX goes in the high 16 bits and regionZ in the low 16. Region (1, -1) gives 0x1FFFF
        // before the world's UID hash is mixed in.
        return 31 * world.getUID().hashCode() + ((regionX << 16) ^ (regionZ & 0xFFFF));
    }

    /**
     * The custom block id at the block, null when there is none.
     */
    public synchronized String getId(Block block) {
        Chunk2 chunk = chunks.get(chunkOf(block));
        Block2 stored = chunk == null ? null : chunk.getBlock(keyOf(block));
        // A stored block with no id, such as one holding only an instrument, counts as no custom
        // block.
        return stored == null || !stored.hasBlockId() ? null : chunk.getBlocksPalette().getValue(stored.getBlockId());
    }

    public synchronized void setId(Block block, String id) {
        Chunk2 chunk = chunks.computeIfAbsent(chunkOf(block), k -> Chunk2.createDefault().setBlocksPalette(Palette.createEmpty()));
        Map<Integer, String> palette = chunk.getBlocksPalette().getData();
        // An id already in the palette keeps its index; otherwise the palette's size becomes its
        // new index.
        int index = palette.size();
        for (Map.Entry<Integer, String> entry : palette.entrySet()) {
            if (entry.getValue().equals(id)) {
                index = entry.getKey();
            }
        }
        palette.put(index, id);
        Block2 stored = chunk.getBlock(keyOf(block));
        // Keeps an existing entry's attributes, such as an instrument, and only replaces its id.
        chunk.putBlock(keyOf(block), (stored == null ? Block2.createDefault() : stored).setBlockId(index));
        changed = true;
    }

    public boolean isCustomBlock(Block block) {
        return getId(block) != null;
    }

    /**
     * Drops everything stored for the block: its id and its attributes.
     */
    public synchronized void removeBlock(Block block) {
        Chunk2 chunk = chunks.get(chunkOf(block));
        // changed is set only when an entry was removed, so clearing an empty spot writes nothing.
        if (chunk != null && chunk.removeBlock(keyOf(block)) != null) {
            changed = true;
        }
    }

    public boolean isLocked(Block block) {
        return CoreServices.isLocked(block.getLocation());
    }

    /**
     * Whether a note-block instrument (Instrument type) is stored for the block.
     */
    public synchronized boolean hasInstrument(Block block) {
        Chunk2 chunk = chunks.get(chunkOf(block));
        Block2 stored = chunk == null ? null : chunk.getBlock(keyOf(block));
        return stored != null && stored.hasAdditionalProperties() && stored.getAdditionalProperties().hasInstrument();
    }

    public synchronized byte getInstrumentOr(Block block, byte def) {
        // The stored int is narrowed to a byte.
        return hasInstrument(block) ? (byte) chunks.get(chunkOf(block)).getBlock(keyOf(block)).getAdditionalProperties().getInstrument() : def;
    }

    public synchronized void setInstrument(Block block, int instrument) {
        Chunk2 chunk = chunks.computeIfAbsent(chunkOf(block), k -> Chunk2.createDefault().setBlocksPalette(Palette.createEmpty()));
        Block2 stored = chunk.getBlock(keyOf(block));
        if (stored == null) {
            stored = Block2.createDefault();
            chunk.putBlock(keyOf(block), stored);
        }
        if (!stored.hasAdditionalProperties()) {
            stored.setAdditionalProperties(AdditionalAttributes.createDefault());
        }
        stored.getAdditionalProperties().setInstrument(instrument);
        changed = true;
    }

    /**
     * Removes the block's entry; with removeBlock the block also becomes air, with physics when applyPhysics.
     */
    public void clear(Block block, boolean removeBlock, boolean applyPhysics) {
        // The entry is dropped even when the block itself stays.
        removeBlock(block);
        if (removeBlock) {
            block.setType(Material.AIR, applyPhysics);
        }
    }

    /**
     * Removes a crop's entry, and the crop too (without its drops) while it still stands there, as over
     * broken soil.
     */
    public void removeCrop(Block block) {
        // The block becomes air only while it still is a crop; the entry is dropped either way.
        clear(block, CustomCrop.isCrop(block), true);
    }

    /**
     * Writes the file when the data changed since it was read or last written.
     */
    public synchronized void flush() throws IOException {
        if (!changed) {
            return;
        }
        // Creates the region folder on the first write.
        Files.createDirectories(file.getParentFile().toPath());
        // The file is truncated and rewritten whole from memory. On an exception, changed stays
        // set, so a later flush writes again.
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)))) {
            for (Map.Entry<Long, Chunk2> entry : chunks.entrySet()) {
                out.writeLong(entry.getKey());
                ProtostuffIOUtil.writeDelimitedTo(out, entry.getValue(), Chunk2.SCHEMA);
            }
        }
        changed = false;
    }

    /**
     * Writes the file as flush does; destroy also drops the data held in memory.
     */
    public synchronized void save(boolean destroy) throws IOException {
        flush();
        if (destroy) {
            // Reached only after flush returns, since an exception from flush skips it.
            close();
        }
    }

    /**
     * Drops the data held in memory; call it once the data is written.
     */
    public synchronized void close() {
        chunks.clear();
    }

    private static long chunkOf(Block block) {
        // Chunk x goes in the high 32 bits and chunk z in the low 32. The mask keeps a negative z
        // from filling the high half. Block (-1, 0, -17) is chunk (-1, -2).
        return ((long) (block.getX() >> 4) << 32) | ((block.getZ() >> 4) & 0xFFFFFFFFL);
    }

    private static String keyOf(Block block) {
        // x and z are masked to 0..15 even for negative coordinates, and y is kept whole. Block
        // (-1, 64, -17) gives "15,64,15".
        return (block.getX() & 15) + "," + block.getY() + "," + (block.getZ() & 15);
    }
}
