// Stand-in for CraftBukkit's org.bukkit.craftbukkit.v1_19_R3.CraftChunk (stubs/: not shipped with the plug-in).
package org.bukkit.craftbukkit.v1_19_R3;

import org.bukkit.Chunk;
import org.bukkit.Material;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.craftbukkit.v1_19_R3.block.CraftBlock;
import org.bukkit.craftbukkit.v1_19_R3.block.data.CraftBlockData;
import org.bukkit.entity.Entity;

/**
 * A 16 x 384 x 16 column of block states, generated as a superflat world (bedrock, two dirt, grass) or by the normal
 * generator: bedrock, stone, three dirt and grass at y 64 (a desert: sand; an ocean: sand under water at 64), and two
 * caves over x and z 1-14, cave air at y -40 to -37 and at 20 to 23 (with water on the floor at x 1-4).
 */
public class CraftChunk implements Chunk {
    private static final BlockData AIR = new CraftBlockData(Material.AIR);
    private final CraftWorld world;
    private final int x, z;
    private final BlockData[] blocks;

    CraftChunk(CraftWorld world, int x, int z) {
        this.world = world;
        this.x = x;
        this.z = z;
        this.blocks = new BlockData[16 * 16 * (world.getMaxHeight() - world.getMinHeight())];
        int min = world.getMinHeight();
        if (world.generator.equals("normal")) {
            generateNormal(min);
            return;
        }
        BlockData[] layers = {new CraftBlockData(Material.BEDROCK), new CraftBlockData(Material.DIRT),
            new CraftBlockData(Material.DIRT), new CraftBlockData(Material.GRASS_BLOCK)};
        for (int bx = 0; bx < 16; bx++) {
            for (int bz = 0; bz < 16; bz++) {
                for (int i = 0; i < layers.length; i++) set(bx, min + i, bz, layers[i]);
            }
        }
    }

    private void generateNormal(int min) {
        Biome biome = world.getBiome(x << 4, z << 4);
        BlockData stone = new CraftBlockData(Material.STONE), caveAir = new CraftBlockData(Material.CAVE_AIR), water = CraftBlockData.newData(Material.WATER);
        BlockData soil = new CraftBlockData(biome == Biome.PLAINS ? Material.DIRT : Material.SAND);
        BlockData top = biome == Biome.PLAINS ? new CraftBlockData(Material.GRASS_BLOCK) : biome == Biome.DESERT ? soil : water;
        for (int bx = 0; bx < 16; bx++) {
            for (int bz = 0; bz < 16; bz++) {
                set(bx, min, bz, new CraftBlockData(Material.BEDROCK));
                for (int y = min + 1; y < 64; y++) set(bx, y, bz, y > 60 ? soil : stone);
                set(bx, 64, bz, top);
                for (int y = -40; y <= 23 && bx > 0 && bx < 15 && bz > 0 && bz < 15; y = y == -37 ? 20 : y + 1) set(bx, y, bz, y == 20 && bx < 5 ? water : caveAir);
            }
        }
    }

    private int index(int bx, int y, int bz) { return ((y - world.getMinHeight()) * 16 + bz) * 16 + bx; }

    /** The stored state (not a copy) at chunk-relative x and z and world y. */
    BlockData get(int bx, int y, int bz) {
        BlockData d = blocks[index(bx, y, bz)];
        return d == null ? AIR : d;
    }

    void set(int bx, int y, int bz, BlockData data) { blocks[index(bx, y, bz)] = data; }

    @Override public int getX() { return x; }
    @Override public int getZ() { return z; }
    @Override public CraftWorld getWorld() { return world; }
    /**
     * Coordinates are not range-checked here, unlike CraftBukkit, which rejects x or z outside
     * 0-15 and y outside the world's height.
     */
    @Override public Block getBlock(int bx, int y, int bz) { return new CraftBlock(world, (x << 4) | bx, y, (z << 4) | bz); }
    @Override public boolean isLoaded() { return world.isChunkLoaded(x, z); }
    @Override public Entity[] getEntities() {
        return world.getEntities().stream().filter(e -> e.getLocation().getBlockX() >> 4 == x && e.getLocation().getBlockZ() >> 4 == z).toArray(Entity[]::new);
    }
    @Override public String toString() { return "CraftChunk{x=" + x + "z=" + z + "}"; }
}
