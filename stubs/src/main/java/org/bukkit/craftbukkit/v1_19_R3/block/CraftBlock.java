// Stand-in for CraftBukkit's org.bukkit.craftbukkit.v1_19_R3.block.CraftBlock (stubs/: not shipped with the plug-in).
package org.bukkit.craftbukkit.v1_19_R3.block;

import com.destroystokyo.paper.event.block.BlockDestroyEvent;
import java.util.Objects;
import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.data.Ageable;
import org.bukkit.block.data.BlockData;
import org.bukkit.craftbukkit.v1_19_R3.CraftWorld;
import org.bukkit.inventory.ItemStack;

/** A position in a world; its state lives in the world's chunk. */
public class CraftBlock implements Block {
    private final CraftWorld world;
    private final int x, y, z;

    public CraftBlock(CraftWorld world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override public Material getType() { return world.getBlockData(x, y, z).getMaterial(); }
    @Override public void setType(Material type) { setType(type, true); }
    @Override public void setType(Material type, boolean applyPhysics) { setBlockData(type.createBlockData(), applyPhysics); }
    @Override public BlockData getBlockData() { return world.getBlockData(x, y, z).clone(); }
    @Override public BlockState getState() { return new CraftBlockState(this); }
    @Override public void setBlockData(BlockData data) { setBlockData(data, true); }
    /** Stores the state; with physics, the neighbours are then told (CraftWorld.applyPhysics) and a plant on top that can no longer stand there pops. */
    @Override public void setBlockData(BlockData data, boolean applyPhysics) {
        world.setBlockData(x, y, z, data.clone());
        if (!applyPhysics) return;
        world.applyPhysics(this);
        ((CraftBlock) getRelative(BlockFace.UP)).pop();
    }

    /** A plant whose soil is gone is destroyed (Paper's BlockDestroyEvent first), dropping its item. */
    private void pop() {
        if (!(getBlockData() instanceof Ageable) || standsOn(getRelative(BlockFace.DOWN).getType(), getType())) return;
        BlockDestroyEvent e = new BlockDestroyEvent(this);
        Bukkit.getPluginManager().callEvent(e);
        if (!e.isCancelled()) breakNaturally(null);
    }

    /** Whether the plant can stand on that block: crops on farmland, a sweet berry bush also on dirt or grass. */
    public static boolean standsOn(Material soil, Material plant) {
        return soil == Material.FARMLAND || plant == Material.SWEET_BERRY_BUSH && (soil == Material.DIRT || soil == Material.GRASS_BLOCK);
    }
    @Override public int getX() { return x; }
    @Override public int getY() { return y; }
    @Override public int getZ() { return z; }
    @Override public Location getLocation() { return new Location(world, x, y, z); }
    @Override public World getWorld() { return world; }
    @Override public Chunk getChunk() { return world.getChunkAt(this); }
    @Override public Block getRelative(BlockFace face) { return getRelative(face.getModX(), face.getModY(), face.getModZ()); }
    @Override public Block getRelative(int modX, int modY, int modZ) { return world.getBlockAt(x + modX, y + modY, z + modZ); }
    @Override public boolean isEmpty() { return getType().isAir(); }
    /**
     * The biome is read by x and z alone. CraftBukkit also uses the block's y.
     */
    @Override public Biome getBiome() { return world.getBiome(x, z); }
    @Override public boolean isLiquid() { return getType() == Material.WATER || getType() == Material.LAVA; }

    /**
     * The tool is ignored and the block always drops itself as one item. CraftBukkit drops what
     * its loot table gives for that tool.
     */
    @Override public boolean breakNaturally(ItemStack tool) {
        Material type = getType();
        if (type.isAir()) return false;
        setType(Material.AIR);
        if (type.isItem()) world.dropItemNaturally(getLocation().add(0.5, 0.5, 0.5), new ItemStack(type));
        return true;
    }

    @Override public boolean equals(Object o) {
        return o instanceof CraftBlock b && world == b.world && x == b.x && y == b.y && z == b.z;
    }
    @Override public int hashCode() { return Objects.hash(world.getName(), x, y, z); }
    @Override public String toString() { return "CraftBlock{pos=" + x + "," + y + "," + z + ",type=" + getType() + "}"; }
}
