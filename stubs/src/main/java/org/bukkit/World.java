// Stand-in for the Bukkit API's org.bukkit.World (stubs/: not shipped with the plug-in).
package org.bukkit;

import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.generator.BlockPopulator;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;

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
    /** Run, in order, on each chunk newly generated in this world. */
    List<BlockPopulator> getPopulators();
    int getHighestBlockYAt(int x, int z);
    int getHighestBlockYAt(int x, int z, HeightMap heightMap);
    Block getHighestBlockAt(int x, int z);
    List<Player> getPlayers();
    /** Plays the sound to the players within 16 blocks (more for a volume above 1). */
    void playSound(Location location, String sound, float volume, float pitch);
    void playSound(Location location, Sound sound, float volume, float pitch);
    /** Shows the particles to the players within 32 blocks. */
    void spawnParticle(Particle particle, Location location, int count);
    /** Plays the effect to the players within 64 blocks. */
    void playEffect(Location location, Effect effect, int data);
    Item dropItemNaturally(Location location, ItemStack item);
    /**
     * Blows up: blocks within the power (not unbreakable ones) are removed when breakBlocks, a third of
     * the cleared blocks on solid ground catch fire when setFire, living entities within twice the
     * power take damage by their distance.
     */
    boolean createExplosion(Location location, float power, boolean setFire, boolean breakBlocks, Entity source);
    Location getSpawnLocation();
    /** The entities in this world, players included. */
    List<Entity> getEntities();
    /** The entities whose location is within the box of those half sizes around the location. */
    Collection<Entity> getNearbyEntities(Location location, double x, double y, double z);
    Item dropItem(Location location, ItemStack item);
    Entity spawnEntity(Location location, EntityType type);
    /** In chunks: how far players see. */
    int getViewDistance();
    /** The nearest entity passing the filter whose box the ray meets within maxDistance (blocks do not stop it), null when none. */
    RayTraceResult rayTraceEntities(Location start, Vector direction, double maxDistance, Predicate<Entity> filter);
}
