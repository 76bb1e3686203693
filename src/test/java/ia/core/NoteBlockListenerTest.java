/*
 * Tests note-block handling on a server started by CustomBlockTest.start in a JUnit temporary
 * folder, driving players with console-style commands through server.run and reading results back
 * as lines or block data. One test checks that a vanilla note block is tuned up one step, plays a
 * sound only the nearby player hears, wraps its note at the top and pulses an observer. Another
 * checks that a custom block built on note-block state keeps that state, stays silent, and gets no
 * instrument when locked. A third checks that a note block can't be placed over a stored
 * custom-block id unless the player has the bypass permission.
 */
package ia.core;

import static ia.core.CustomBlockTest.id;
import static ia.core.CustomBlockTest.item;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.Note;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.data.type.NoteBlock;
import org.bukkit.block.data.type.Observer;
import org.bukkit.craftbukkit.v1_19_R3.CraftServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Note blocks: vanilla ones replayed by the plug-in, custom ones kept and silent.
 */
class NoteBlockListenerTest {
    @TempDir
    File folder;
    /**
     * Each test assigns this before any command; stop() uses it without a null check, so every
     * test here must start a server.
     */
    CraftServer server;

    @AfterEach
    void stop() {
        server.stop();
    }

    @Test
    void aVanillaNoteBlockGoesUpAndPlaysTheInstrumentOfTheBlockBelowNearby() throws Exception {
        server = CustomBlockTest.start(folder);
        World world = server.getWorld("world");
        // Alex is 55 blocks away on x so the sound check can show only the nearby player hears it;
        // stone goes under the note block at 3 -59 0, and the observer is placed beside the note
        // block at 0 -60 0.
        server.run("join Steve", "join Alex", "teleport Alex 60.5 -60 0.5", "teleport Steve 5.5 -60 5.5", "give Steve stone",
                "give Steve note_block 2", "give Steve observer", "place Steve 3 -60 0", "hold Steve 1", "place Steve 3 -59 0",
                "place Steve 0 -60 0", "hold Steve 2", "place Steve 0 -60 -1", "hold Steve 3", "rightclick Steve 3 -59 0 up");
        // The basedrum instrument comes from the stone below the clicked block, and the click
        // moves the note from 0 to 1, as the assertion on the note id confirms.
        assertEquals(List.of("Steve sound: minecraft:block.note_block.basedrum RECORDS at 3.00,-59.00,0.00 volume 3.00 pitch 0.53"),
                server.run("show Steve sounds"));
        assertEquals(List.of(), server.run("show Alex sounds"));
        assertEquals(1, ((NoteBlock) world.getBlockAt(3, -59, 0).getBlockData()).getNote().getId());

        // Note 24 is the highest Bukkit note id, so one more click must wrap it to 0.
        Block block = world.getBlockAt(0, -60, 0);
        NoteBlock data = (NoteBlock) block.getBlockData();
        data.setNote(new Note(24));
        // Passing false skips physics, so setting the note here sends no update that could power
        // the observer early.
        block.setBlockData(data, false);
        server.run("rightclick Steve 0 -60 0 up");
        assertEquals(0, ((NoteBlock) block.getBlockData()).getNote().getId());
        // The note change powers the adjacent observer at once, and three ticks later it is
        // unpowered again.
        assertTrue(((Observer) world.getBlockAt(0, -60, -1).getBlockData()).isPowered());
        server.run("tick 3");
        assertFalse(((Observer) world.getBlockAt(0, -60, -1).getBlockData()).isPowered());
    }

    @Test
    void aCustomNoteBlockKeepsItsStateAndPlaysNothing() throws Exception {
        server = CustomBlockTest.start(folder);
        World world = server.getWorld("world");
        // Right-clicking the top of 0 -61 0 puts a ruby block at 0 -60 0; stone goes beside it,
        // the block under it is broken so it gets an update from below, and slot 5 is held for the
        // final right-click on it.
        server.run("join Steve", "teleport Steve 5.5 -60 5.5", "give Steve " + item("ruby_block") + " 2", "give Steve stone",
                "rightclick Steve 0 -61 0 up", "hold Steve 1", "place Steve 1 -60 0", "break Steve 0 -61 0", "tick 2",
                "hold Steve 5", "rightclick Steve 0 -60 0 up");
        Block block = world.getBlockAt(0, -60, 0);
        assertEquals(CoreServices.get().getCustomBlock("ruby_block").state, block.getBlockData());
        assertEquals("demo:ruby_block", id(block));
        // Neither the update from below nor the click may change the block data or play any
        // note-block sound.
        assertTrue(server.run("show Steve sounds").stream().noneMatch(line -> line.contains("note_block")));

        // A locked custom block above a broken block gets no instrument.
        Block locked = world.getBlockAt(2, -60, 0);
        // A second ruby block goes on at 2 -60 0; its location is added to CoreServices.locked
        // before the block under it is broken.
        server.run("hold Steve 0", "rightclick Steve 2 -61 0 up");
        CoreServices.locked.add(locked.getLocation());
        server.run("break Steve 2 -61 0");
        assertFalse(CoreServices.get().getBlockIdentifier(locked).hasInstrument(locked));
    }

    @Test
    void aNoteBlockCannotGoWhereACustomBlockIsStoredButForBypassPlayers() throws Exception {
        server = CustomBlockTest.start(folder);
        Block block = server.getWorld("world").getBlockAt(4, -60, 0);
        // Only the stored id is set; the block itself stays air, so the placement below must be
        // refused.
        CoreServices.get().getBlockIdentifier(block).setId(block, "demo:ruby_block");
        server.run("join Steve", "teleport Steve 5.5 -60 5.5", "give Steve note_block 2", "place Steve 4 -60 0");
        assertEquals(Material.AIR, block.getType());
        // With the bypass permission the same placement goes through.
        server.run("perm Steve " + BlockHelper.BYPASS_PERMISSION + " on", "place Steve 4 -60 0");
        assertEquals(Material.NOTE_BLOCK, block.getType());
    }
}
