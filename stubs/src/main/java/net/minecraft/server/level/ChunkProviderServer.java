// Stand-in for the server internals' net.minecraft.server.level.ChunkProviderServer (stubs/: not shipped with the plug-in).
package net.minecraft.server.level;

import net.minecraft.world.level.World;

public class ChunkProviderServer {
    /** The entity trackers. */
    public final PlayerChunkMap a;

    public ChunkProviderServer(World level) { a = new PlayerChunkMap(level); }
}
