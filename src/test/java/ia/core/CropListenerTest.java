/*
 * Loads crops.yml as farm content and checks custom crops planted from tagged seeds. It reads the
 * id stored on each crop block and checks what drops when a crop is broken unripe, ripe, in
 * creative or through its soil, or is removed by water, trampling, a piston or a soil swap. It
 * also covers berry bush harvest, contact damage, unknown stored ids and tagged items that are not
 * crops. drops collects and removes the dropped items so that each check sees only new ones; block
 * and id read a block's data string and stored id.
 */
package ia.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_19_R3.CraftServer;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The crops of crops.yml (the done-when content file) planted, grown and lost on the stand-in console.
 */
class CropListenerTest {
    /**
     * Console item text for nine wheat seeds tagged as farm:tomato_seeds.
     */
    static final String SEEDS = "wheat_seeds{PublicBukkitValues:{\"itemsadder:id\":\"farm:tomato_seeds\"}} 9";
    @TempDir
    File folder;
    CraftServer server;
    World world;

    @BeforeEach
    void start() throws Exception {
        server = CustomItemTest.start(folder, "farm/crops.yml", new String(getClass().getResourceAsStream("crops.yml").readAllBytes()));
        world = server.getWorlds().get(0);
        server.run("join Steve", "give Steve " + SEEDS);
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    /** The items dropped since the last call (custom ones by id), taken out of the world. */
    List<String> drops() {
        // Each item is removed as it is read, so earlier drops never show up in a later call, and
        // sorting gives a fixed order to compare against.
        return world.getEntities().stream().filter(e -> e instanceof Item).map(e -> {
            e.remove();
            ItemStack stack = ((Item) e).getItemStack();
            String id = CustomItem.getNamespacedID(stack);
            // Custom items show by id and vanilla ones by material, for example "farm:tomato x2"
            // or "FARMLAND x1".
            return (id == null ? stack.getType().name() : id) + " x" + stack.getAmount();
        }).sorted().toList();
    }

    String block(int x, int y, int z) {
        return world.getBlockAt(x, y, z).getBlockData().getAsString();
    }

    String id(int x, int y, int z) {
        Block block = world.getBlockAt(x, y, z);
        // The custom id stored for the block, or null when none is kept.
        return CoreServices.get().getBlockIdentifier(block).getId(block);
    }

    @Test
    void brokenCropsDropASeedUnripeTheirLootGrownNothingInCreativeAlsoWhenTheirSoilBreaks() {
        server.run("setblock 2 -61 2 farmland", "place Steve 2 -60 2");
        // The tomato seeds plant vanilla carrots at age 0, and the block keeps the custom id.
        assertEquals("minecraft:carrots[age=0]", block(2, -60, 2));
        assertEquals("farm:tomato_seeds", id(2, -60, 2));
        server.run("break Steve 2 -60 2");
        assertEquals(List.of("farm:tomato_seeds x1"), drops());
        assertNull(id(2, -60, 2));
        // Grown 7 stages the crop is ripe, and breaking it drops two tomatoes instead of a seed.
        server.run("place Steve 2 -60 2", "grow 2 -60 2 7", "break Steve 2 -60 2");
        assertEquals(List.of("farm:tomato x2"), drops());
        server.run("place Steve 2 -60 2", "gamemode Steve creative", "break Steve 2 -60 2");
        assertEquals(List.of(), drops());
        // Breaking the farmland under the crop drops the crop's seed along with the soil, leaves
        // air and clears the id.
        server.run("gamemode Steve survival", "place Steve 2 -60 2", "break Steve 2 -61 2");
        assertEquals(List.of("FARMLAND x1", "farm:tomato_seeds x1"), drops());
        assertEquals("minecraft:air", block(2, -60, 2));
        assertNull(id(2, -60, 2));
    }

    @Test
    void waterTramplingAndPistonsDropTrackedCropsAndClearTheirIds() {
        // Water set at x 5 and flowing west washes away the ripe crop at x 4, drops its tomatoes
        // and leaves level-1 water.
        server.run("setblock 4 -61 4 farmland", "place Steve 4 -60 4", "grow 4 -60 4 7", "setblock 5 -60 4 water", "flow 5 -60 4 west");
        assertEquals(List.of("farm:tomato x2"), drops());
        assertEquals("minecraft:water[level=1]", block(4, -60, 4));
        assertNull(id(4, -60, 4));

        // Trampling turns the farmland to dirt and pops the unripe crop as a seed.
        server.run("setblock 6 -61 6 farmland", "place Steve 6 -60 6", "trample Steve 6 -61 6");
        assertEquals(List.of("farm:tomato_seeds x1"), drops());
        assertEquals("minecraft:dirt", block(6, -61, 6));
        assertEquals("minecraft:air", block(6, -60, 6));
        assertNull(id(6, -60, 6));

        // The piston's slime blocks push the vanilla wheat first, then the tracked crop.
        server.run("setblock 10 -59 10 piston", "setblock 11 -59 10 slime_block", "setblock 11 -59 9 slime_block",
                "setblock 12 -60 9 farmland", "setblock 12 -59 9 wheat", "setblock 12 -60 10 farmland", "place Steve 12 -59 10",
                "piston 10 -59 10 east");
        // Both crops drop, the vanilla wheat as WHEAT and the tracked crop as its seed, and a
        // slime block ends up where the tracked crop stood.
        assertEquals(List.of("WHEAT x1", "farm:tomato_seeds x1"), drops());
        assertNull(id(12, -59, 10));
        assertEquals("minecraft:slime_block", block(12, -59, 10));
    }

    @Test
    void aRipeTrackedBerryBushGivesItsLootAndAnUnripeBushTakesOnlyBoneMeal() {
        server.run("give Steve sweet_berries{PublicBukkitValues:{\"itemsadder:id\":\"farm:blueberries\"}}", "hold Steve 1",
                "place Steve 20 -60 20", "give Steve bone_meal", "rightclick Steve 20 -60 20 up");
        assertEquals("minecraft:sweet_berry_bush[age=1]", block(20, -60, 20));
        server.run("hold Steve 3", "rightclick Steve 20 -60 20 up", "setblock 21 -60 20 sweet_berry_bush[age=2]", "rightclick Steve 21 -60 20 up");
        // Neither right-click dropped anything, and the tracked bush stayed at age 1.
        assertEquals("minecraft:sweet_berry_bush[age=1]", block(20, -60, 20));
        assertEquals(List.of(), drops());
        // Grown two stages the bush is ripe. The right-click drops three blueberries, sets it back
        // to age 1 and keeps its id.
        server.run("grow 20 -60 20 2", "rightclick Steve 20 -60 20 up");
        assertEquals(List.of("farm:blueberries x3"), drops());
        assertEquals("minecraft:sweet_berry_bush[age=1]", block(20, -60, 20));
        assertEquals("farm:blueberries", id(20, -60, 20));
    }

    @Test
    void contactDamageComesOnlyFromUntrackedBlocks() {
        // Standing in the tracked bush costs no health, but standing in an untracked age-1 bush
        // costs one point (20 to 19).
        server.run("give Steve sweet_berries{PublicBukkitValues:{\"itemsadder:id\":\"farm:blueberries\"}}", "hold Steve 1",
                "place Steve 20 -60 20", "grow 20 -60 20", "teleport Steve 20.5 -60 20.5");
        assertEquals(20, server.getPlayer("Steve").getHealth());
        server.run("setblock 22 -60 20 sweet_berry_bush[age=1]", "teleport Steve 22.5 -60 20.5");
        assertEquals(19, server.getPlayer("Steve").getHealth());
    }

    @Test
    void unknownStoredIdsWarnAndCustomItemsThatAreNoCropsAreNotPlanted() {
        server.run("setblock 40 -61 40 farmland", "setblock 40 -60 40 wheat");
        Block wheat = world.getBlockAt(40, -60, 40);
        // Vanilla wheat is marked with an id that no crop has. Breaking it logs the player, id,
        // position and world, drops nothing and clears the id.
        CoreServices.get().getBlockIdentifier(wheat).setId(wheat, "farm:gone");
        server.run("break Steve 40 -60 40");
        assertTrue(server.getLogLines().stream().anyMatch(l -> l.endsWith("Steve mined unknown crop farm:gone at 40 -60 40 in world")));
        assertEquals(List.of(), drops());
        assertNull(id(40, -60, 40));

        // A pumpkin tagged farm:tomato is a custom item but not a crop, so it places as a plain
        // pumpkin with no id and no event error.
        server.run("give Steve pumpkin{PublicBukkitValues:{\"itemsadder:id\":\"farm:tomato\"}}", "hold Steve 1", "place Steve 42 -60 42");
        assertEquals("minecraft:pumpkin", block(42, -60, 42));
        assertNull(id(42, -60, 42));
        assertTrue(server.getLogLines().stream().noneMatch(l -> l.contains("Could not pass event")));
    }

    @Test
    void paperDestroyOfATrackedCropDropsItAndClearsItsId() {
        // Swapping the farmland for dirt destroys the crop on top, which still drops its seed and
        // loses its id.
        server.run("setblock 30 -61 30 farmland", "place Steve 30 -60 30", "setblock 30 -61 30 dirt");
        assertEquals(List.of("farm:tomato_seeds x1"), drops());
        assertEquals("minecraft:air", block(30, -60, 30));
        assertNull(id(30, -60, 30));
    }
}
