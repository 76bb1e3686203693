/*
 * Builds a small scene on the default server: grass at the top of column 17, 17, water on top of
 * it and tall grass beside the water. It then checks BlockHelper's block-kind predicates and its
 * height lookup against that scene.
 */
package ia.nms.blockcheck;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.bukkit.HeightMap;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.craftbukkit.v1_19_R3.CraftServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BlockHelperTest {
    @TempDir
    File folder;

    @Test
    void answersSolidLiquidReplaceableSoilAndHeight() {
        CraftServer server = CraftServer.start(folder, "1.0.22");
        World world = server.getWorlds().get(0);
        Block grass = world.getHighestBlockAt(17, 17);
        Block water = grass.getRelative(BlockFace.UP);
        water.setType(Material.WATER);
        // Tall grass goes one column east at the water's height, so the block above it is air.
        Block tallGrass = world.getBlockAt(18, water.getY(), 17);
        tallGrass.setType(Material.TALL_GRASS);

        assertTrue(BlockHelper.isSolidBlock(grass) && BlockHelper.isSoil(grass));
        assertFalse(BlockHelper.isLiquid(grass) || BlockHelper.isReplaceable(grass));
        assertTrue(BlockHelper.isLiquid(water) && BlockHelper.isReplaceable(water));
        assertTrue(BlockHelper.matches(tallGrass, BlockKind.REPLACEABLE_PLANT) && BlockHelper.isReplaceable(tallGrass));
        assertFalse(BlockHelper.isSolidBlock(tallGrass) || BlockHelper.isSoil(tallGrass));
        assertTrue(BlockHelper.matches(tallGrass.getRelative(BlockFace.UP), BlockKind.AIR));
        // Chunk-local or world column; water counts for MOTION_BLOCKING, not for OCEAN_FLOOR.
        assertEquals(water.getY(), BlockHelper.getHeight(world.getChunkAt(1, 1), 1, 1, HeightMap.MOTION_BLOCKING));
        // The same column given in world coordinates; here the expected answer is the grass level.
        assertEquals(grass.getY(), BlockHelper.getHeight(world.getChunkAt(1, 1), 17, 17, HeightMap.OCEAN_FLOOR));
        server.stop();
    }
}
