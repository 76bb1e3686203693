// Stand-in for the server internals' net.minecraft.world.level.World, a level (stubs/: not shipped with the plug-in).
package net.minecraft.world.level;

import net.minecraft.server.level.ChunkProviderServer;
import org.bukkit.craftbukkit.v1_19_R3.CraftWorld;

public abstract class World {
    private final CraftWorld world;
    private final ChunkProviderServer chunkSource = new ChunkProviderServer(this);

    protected World(CraftWorld world) { this.world = world; }

    /** The Bukkit world. */
    public CraftWorld getWorld() { return world; }
    /** The chunk source. */
    public ChunkProviderServer I() { return chunkSource; }
    /** 1.19.3 name of I(). */
    public ChunkProviderServer J() { return chunkSource; }
}
