// Stand-in for the Bukkit API's org.bukkit.World (stubs/: not shipped with the plug-in).
package org.bukkit;

import java.io.File;
import java.util.List;
import java.util.UUID;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;

public interface World {
    String getName();
    UUID getUID();
    File getWorldFolder();
    Block getBlockAt(int x, int y, int z);
    Block getBlockAt(Location location);
    Chunk getChunkAt(int x, int z);
    Chunk getChunkAt(Block block);
    boolean isChunkLoaded(int x, int z);
    Chunk[] getLoadedChunks();
    int getMinHeight();
    int getMaxHeight();
    int getHighestBlockYAt(int x, int z);
    int getHighestBlockYAt(int x, int z, HeightMap heightMap);
    Block getHighestBlockAt(int x, int z);
    List<Player> getPlayers();
    Entity spawnEntity(Location location, EntityType type);
    Location getSpawnLocation();
}
