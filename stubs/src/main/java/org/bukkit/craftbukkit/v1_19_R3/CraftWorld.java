// Stand-in for CraftBukkit's org.bukkit.craftbukkit.v1_19_R3.CraftWorld (stubs/: not shipped with the plug-in).
package org.bukkit.craftbukkit.v1_19_R3;

import com.destroystokyo.paper.event.block.BlockDestroyEvent;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.server.level.WorldServer;
import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Effect;
import org.bukkit.HeightMap;
import org.bukkit.Instrument;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.type.NoteBlock;
import org.bukkit.block.data.type.Tripwire;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_19_R3.block.CraftBlock;
import org.bukkit.craftbukkit.v1_19_R3.block.data.CraftBlockData;
import org.bukkit.craftbukkit.v1_19_R3.entity.CraftArmorStand;
import org.bukkit.craftbukkit.v1_19_R3.entity.CraftEntity;
import org.bukkit.craftbukkit.v1_19_R3.entity.CraftExperienceOrb;
import org.bukkit.craftbukkit.v1_19_R3.entity.CraftItem;
import org.bukkit.craftbukkit.v1_19_R3.entity.CraftItemFrame;
import org.bukkit.craftbukkit.v1_19_R3.entity.CraftMob;
import org.bukkit.craftbukkit.v1_19_R3.entity.CraftPlayer;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockPhysicsEvent;
import org.bukkit.event.entity.ItemSpawnEvent;
import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.event.world.ChunkPopulateEvent;
import org.bukkit.generator.BlockPopulator;
import org.bukkit.event.world.EntitiesLoadEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;

/**
 * An in-memory world of chunks made (generated) the first time they are reached, superflat or by the normal generator
 * (see CraftChunk); its folder is made on disk.
 */
public class CraftWorld implements World {
    private static final BlockData VOID_AIR = new CraftBlockData(Material.VOID_AIR);
    private static final BlockFace[] SIDES = {BlockFace.NORTH, BlockFace.EAST, BlockFace.SOUTH, BlockFace.WEST, BlockFace.UP, BlockFace.DOWN};
    private final String name;
    private final File folder;
    /**
     * The UID is new for each CraftWorld made in this stub, even for the same folder. CraftBukkit
     * keeps a world's UID in its folder, so it stays the same across restarts.
     */
    private final UUID uid = UUID.randomUUID();
    private final Map<Long, CraftChunk> chunks = new HashMap<>();
    private WorldServer handle;
    private final List<CraftEntity> entities = new ArrayList<>();
    private final List<BlockPopulator> populators = new ArrayList<>();
    /** "normal" (stone, caves, biomes) or "flat" (the default): how new chunks are generated. */
    public String generator = "flat";
    /** Mobs read from the world's folder, by chunk, until their chunk loads. */
    private final Map<Long, List<StoredMob>> stored = new HashMap<>();

    /** A mob as entities.yml keeps it: type, place and its string persistent data. */
    private record StoredMob(UUID id, EntityType type, double x, double y, double z, float yaw, float pitch, Map<String, String> data) {}

    /** Its mobs saved in the folder (entities.yml) come back when their chunks load. */
    public CraftWorld(String name, File folder) {
        this.name = name;
        this.folder = folder;
        folder.mkdirs();
        YamlConfiguration saved = YamlConfiguration.loadConfiguration(new File(folder, "entities.yml"));
        for (String id : saved.getKeys(false)) {
            ConfigurationSection e = saved.getConfigurationSection(id);
            Map<String, String> data = new LinkedHashMap<>();
            ConfigurationSection d = e.getConfigurationSection("data");
            if (d != null) d.getKeys(false).forEach(k -> data.put(k, d.getString(k)));
            StoredMob mob = new StoredMob(UUID.fromString(id), EntityType.valueOf(e.getString("type")), e.getDouble("x"), e.getDouble("y"), e.getDouble("z"),
                (float) e.getDouble("yaw"), (float) e.getDouble("pitch"), data);
            stored.computeIfAbsent(chunkKey((int) Math.floor(mob.x()) >> 4, (int) Math.floor(mob.z()) >> 4), k -> new ArrayList<>()).add(mob);
        }
    }

    private static long chunkKey(int x, int z) { return ((long) x << 32) | (z & 0xFFFFFFFFL); }

    /** Writes the mobs (with those of chunks not loaded yet) to entities.yml; persistent data other than strings is not kept. */
    public synchronized void save() {
        List<StoredMob> mobs = new ArrayList<>();
        stored.values().forEach(mobs::addAll);
        for (CraftEntity e : entities) {
            if (!(e instanceof CraftMob) || !e.isValid() || e.getWorld() != this) continue;
            Map<String, String> data = new LinkedHashMap<>();
            PersistentDataContainer pdc = e.getPersistentDataContainer();
            pdc.getKeys().stream().filter(k -> pdc.has(k, PersistentDataType.STRING)).forEach(k -> data.put(k.toString(), pdc.get(k, PersistentDataType.STRING)));
            Location l = e.getLocation();
            mobs.add(new StoredMob(e.getUniqueId(), e.getType(), l.getX(), l.getY(), l.getZ(), l.getYaw(), l.getPitch(), data));
        }
        YamlConfiguration out = new YamlConfiguration();
        for (StoredMob m : mobs) {
            ConfigurationSection e = out.createSection(m.id().toString());
            e.set("type", m.type().name());
            e.set("x", m.x());
            e.set("y", m.y());
            e.set("z", m.z());
            e.set("yaw", (double) m.yaw());
            e.set("pitch", (double) m.pitch());
            ConfigurationSection d = e.createSection("data");
            m.data().forEach(d::set);
        }
        try {
            out.save(new File(folder, "entities.yml"));
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    /** The server level, made on first use. */
    public synchronized WorldServer getHandle() {
        if (handle == null) handle = new WorldServer(this);
        return handle;
    }

    @Override public String getName() { return name; }
    @Override public UUID getUID() { return uid; }
    @Override public File getWorldFolder() { return folder; }
    /**
     * These heights are fixed here for every world, unlike CraftBukkit, which reads them from the
     * world's dimension. Only the overworld has -64 to 320.
     */
    @Override public int getMinHeight() { return -64; }
    @Override public int getMaxHeight() { return 320; }

    @Override public Block getBlockAt(int x, int y, int z) { return new CraftBlock(this, x, y, z); }
    @Override public Block getBlockAt(Location l) { return getBlockAt(l.getBlockX(), l.getBlockY(), l.getBlockZ()); }

    /** The chunk; made the first time it is reached: ChunkLoadEvent, then the world's populators and ChunkPopulateEvent. */
    @Override public CraftChunk getChunkAt(int x, int z) {
        CraftChunk chunk;
        synchronized (this) {
            chunk = chunks.get(((long) x << 32) | (z & 0xFFFFFFFFL));
            if (chunk != null) return chunk;
            chunk = new CraftChunk(this, x, z);
            chunks.put(((long) x << 32) | (z & 0xFFFFFFFFL), chunk);
        }
        Bukkit.getPluginManager().callEvent(new ChunkLoadEvent(chunk));
        Random random = new Random(((long) x << 32) ^ z);
        for (BlockPopulator populator : List.copyOf(populators)) populator.populate(this, random, chunk);
        Bukkit.getPluginManager().callEvent(new ChunkPopulateEvent(chunk));
        List<StoredMob> mobs;
        synchronized (this) {
            mobs = stored.remove(chunkKey(x, z));
        }
        if (mobs != null) {
            List<Entity> loaded = new ArrayList<>();
            for (StoredMob m : mobs) {
                Location l = new Location(this, m.x(), m.y(), m.z(), m.yaw(), m.pitch());
                CraftMob mob = addEntity(mob(m.id(), m.type(), l));
                m.data().forEach((k, v) -> mob.getPersistentDataContainer().set(NamespacedKey.fromString(k), PersistentDataType.STRING, v));
                loaded.add(mob);
            }
            Bukkit.getPluginManager().callEvent(new EntitiesLoadEvent(chunk, loaded));
        }
        return chunk;
    }
    @Override public Chunk getChunkAt(Block block) { return getChunkAt(block.getX() >> 4, block.getZ() >> 4); }
    @Override public synchronized boolean isChunkLoaded(int x, int z) { return chunks.containsKey(((long) x << 32) | (z & 0xFFFFFFFFL)); }
    @Override public synchronized Chunk[] getLoadedChunks() { return chunks.values().toArray(new Chunk[0]); }

    /** The stored state (not a copy), loading the chunk; void air outside the height range. */
    public BlockData getBlockData(int x, int y, int z) {
        if (y < getMinHeight() || y >= getMaxHeight()) return VOID_AIR;
        return getChunkAt(x >> 4, z >> 4).get(x & 15, y, z & 15);
    }

    /** Stores the state as given; ignored outside the height range. */
    public void setBlockData(int x, int y, int z, BlockData data) {
        if (y >= getMinHeight() && y < getMaxHeight()) getChunkAt(x >> 4, z >> 4).set(x & 15, y, z & 15, data);
    }

    @Override public List<BlockPopulator> getPopulators() { return populators; }

    /** Plains in a flat world; the normal generator's go by chunk x: plains, desert, ocean, plains... */
    public Biome getBiome(int x, int z) {
        // Biomes are worked out from chunk x in this stub. CraftBukkit reads the biome stored in
        // the world at that place.
        return generator.equals("normal") ? Biome.values()[Math.floorMod(x >> 4, 3)] : Biome.PLAINS;
    }

    @Override public int getHighestBlockYAt(int x, int z) { return getHighestBlockYAt(x, z, HeightMap.MOTION_BLOCKING); }

    /** The y of the top block the height map counts, or minHeight - 1 for a column with none. */
    @Override public int getHighestBlockYAt(int x, int z, HeightMap heightMap) {
        for (int y = getMaxHeight() - 1; y >= getMinHeight(); y--) {
            BlockData d = getBlockData(x, y, z);
            Material m = d.getMaterial();
            boolean fluid = m == Material.WATER || m == Material.LAVA || "true".equals(((CraftBlockData) d).getStates().get("waterlogged"));
            boolean counts = switch (heightMap) {
                case WORLD_SURFACE, WORLD_SURFACE_WG -> !m.isAir();
                case OCEAN_FLOOR, OCEAN_FLOOR_WG -> m.isSolid();
                case MOTION_BLOCKING -> m.isSolid() || fluid;
                case MOTION_BLOCKING_NO_LEAVES -> (m.isSolid() || fluid) && !m.name().endsWith("_LEAVES");
            };
            if (counts) return y;
        }
        return getMinHeight() - 1;
    }

    @Override public Block getHighestBlockAt(int x, int z) { return getBlockAt(x, getHighestBlockYAt(x, z), z); }

    @Override public List<Player> getPlayers() {
        return Bukkit.getOnlinePlayers().stream().filter(p -> p.getWorld() == this).map(p -> (Player) p).toList();
    }

    /** Above the top block at 0, 0. */
    @Override public Location getSpawnLocation() { return new Location(this, 0.5, getHighestBlockYAt(0, 0) + 1, 0.5); }

    @Override public synchronized List<Entity> getEntities() {
        entities.removeIf(e -> !e.isValid());
        List<Entity> all = new ArrayList<>(getPlayers());
        entities.stream().filter(e -> e.getWorld() == this).forEach(all::add);
        return all;
    }

    @Override public Collection<Entity> getNearbyEntities(Location l, double x, double y, double z) {
        return getEntities().stream().filter(e -> {
            Location o = e.getLocation();
            return Math.abs(o.getX() - l.getX()) <= x && Math.abs(o.getY() - l.getY()) <= y && Math.abs(o.getZ() - l.getZ()) <= z;
        }).toList();
    }

    /** Puts an entity made elsewhere into this world. */
    public synchronized <T extends CraftEntity> T addEntity(T entity) {
        entities.add(entity);
        return entity;
    }

    @Override public Item dropItem(Location location, ItemStack item) { return spawnItem(new CraftItem(location, item)); }

    /** Puts the item entity into the world unless its ItemSpawnEvent is cancelled. */
    public CraftItem spawnItem(CraftItem item) {
        ItemSpawnEvent e = new ItemSpawnEvent(item);
        Bukkit.getPluginManager().callEvent(e);
        return e.isCancelled() ? item : addEntity(item);
    }

    /** Tells the six neighbours of the changed block (not those in chunks not loaded): a BlockPhysicsEvent each and, unless cancelled, their vanilla update. */
    public void applyPhysics(Block source) {
        for (BlockFace face : SIDES) {
            Block block = source.getRelative(face);
            if (!isChunkLoaded(block.getX() >> 4, block.getZ() >> 4) || block.isEmpty()) continue;
            BlockPhysicsEvent e = new BlockPhysicsEvent(block, block.getBlockData(), source);
            Bukkit.getPluginManager().callEvent(e);
            if (!e.isCancelled()) updateShape(block, face.getOppositeFace(), source);
        }
    }

    /**
     * The vanilla update of a block whose neighbour on that side changed: a note block takes the instrument of the
     * block below, tripwire connects to tripwire and hooks, a chorus plant with nothing below it and no chorus plant
     * beside it that has something below breaks a tick later.
     */
    private void updateShape(Block block, BlockFace side, Block neighbour) {
        BlockData data = block.getBlockData();
        if (data instanceof NoteBlock note && side == BlockFace.DOWN) {
            note.setInstrument(instrumentOn(neighbour.getType()));
            block.setBlockData(note, false);
        } else if (data instanceof Tripwire wire && wire.getAllowedFaces().contains(side)) {
            wire.setFace(side, neighbour.getType() == Material.TRIPWIRE || neighbour.getType() == Material.TRIPWIRE_HOOK);
            block.setBlockData(wire, false);
        } else if (block.getType() == Material.CHORUS_PLANT && !chorusSupported(block)) {
            Bukkit.getScheduler().runTaskLater(null, () -> {
                if (block.getType() == Material.CHORUS_PLANT && !chorusSupported(block)) destroyBlock(block);
            }, 1);
        }
    }

    private static boolean chorusSupported(Block block) {
        if (!block.getRelative(BlockFace.DOWN).isEmpty()) return true;
        for (int i = 0; i < 4; i++) {
            Block side = block.getRelative(SIDES[i]);
            if (side.getType() == Material.CHORUS_PLANT && !side.getRelative(BlockFace.DOWN).isEmpty()) return true;
        }
        return false;
    }

    /** The instrument of a vanilla note block on top of a block of that type (for the materials of this stand-in). */
    public static Instrument instrumentOn(Material type) {
        return switch (type) {
            case SAND -> Instrument.SNARE_DRUM;
            case GLASS -> Instrument.STICKS;
            case PUMPKIN -> Instrument.DIDGERIDOO;
            default -> type.isFlammable() && type.isOccluding() ? Instrument.BASS_GUITAR
                : type.isOccluding() && type != Material.GRASS_BLOCK && type != Material.DIRT ? Instrument.BASS_DRUM : Instrument.PIANO;
        };
    }

    /** The world breaks the block (Paper's BlockDestroyEvent first): its drop spawns, then it turns to air. */
    public void destroyBlock(Block block) {
        BlockDestroyEvent e = new BlockDestroyEvent(block);
        Bukkit.getPluginManager().callEvent(e);
        if (e.isCancelled()) return;
        ItemStack drop = dropOf(block.getType());
        if (drop != null) dropItem(block.getLocation().add(0.5, 0.5, 0.5), drop);
        block.setType(Material.AIR);
    }

    /** What a block of that type drops: string for tripwire, a chorus fruit for a chorus plant, else its own item (null for none). */
    public static ItemStack dropOf(Material type) {
        Material item = type == Material.TRIPWIRE ? Material.STRING : type == Material.CHORUS_PLANT ? Material.CHORUS_FRUIT : type;
        return item.isItem() && !item.isAir() ? new ItemStack(item) : null;
    }

    /** An entity of that type (items and players are not spawned this way). */
    @Override public Entity spawnEntity(Location location, EntityType type) {
        if (type == EntityType.ARMOR_STAND) return addEntity(new CraftArmorStand(location));
        if (type == EntityType.EXPERIENCE_ORB) return addEntity(new CraftExperienceOrb(location));
        if (type == EntityType.ITEM_FRAME) return addEntity(new CraftItemFrame(location));
        if (type == EntityType.SLIME) return addEntity((CraftEntity) CraftServer.craft(((CraftServer) Bukkit.getServer()).revision(), "entity.CraftSlime", location));
        if (!type.isAlive() || type == EntityType.PLAYER) throw new IllegalArgumentException("Cannot spawn an entity for " + type);
        return addEntity(mob(UUID.randomUUID(), type, location));
    }

    /** A mob of that type: a zombie of the running revision's CraftMonster (what its version layer casts to), else a CraftMob. */
    private static CraftMob mob(UUID id, EntityType type, Location location) {
        return type == EntityType.ZOMBIE ? (CraftMob) CraftServer.craft(((CraftServer) Bukkit.getServer()).revision(), "entity.CraftMonster", id, type, location)
            : new CraftMob(id, type, location);
    }

    /**
     * This is fixed at 10 here, unlike CraftBukkit, which gives the view distance the server or
     * world is set to.
     */
    @Override public int getViewDistance() { return 10; }

    @Override public RayTraceResult rayTraceEntities(Location start, Vector direction, double maxDistance, Predicate<Entity> filter) {
        RayTraceResult nearest = null;
        double best = Double.MAX_VALUE;
        for (Entity e : getEntities()) {
            RayTraceResult hit = filter.test(e) ? e.getBoundingBox().rayTrace(start.toVector(), direction, maxDistance) : null;
            double distance = hit == null ? 0 : hit.getHitPosition().subtract(start.toVector()).length();
            if (hit != null && distance < best) {
                best = distance;
                nearest = new RayTraceResult(hit.getHitPosition(), e);
            }
        }
        return nearest;
    }

    /**
     * No random offset is added here; the item lands exactly at the location. CraftBukkit spreads
     * naturally dropped items slightly around it.
     */
    @Override public Item dropItemNaturally(Location location, ItemStack item) { return dropItem(location, item); }

    private void toPlayersWithin(Location l, double range, String line) {
        getPlayers().stream().filter(p -> p.getLocation().distance(l) <= range).forEach(p -> ((CraftPlayer) p).receive(line));
    }

    @Override public void playSound(Location l, String sound, float volume, float pitch) {
        getPlayers().stream().filter(p -> p.getLocation().distance(l) <= 16 * Math.max(1, volume)).forEach(p -> p.playSound(l, sound, volume, pitch));
    }

    @Override public void playSound(Location l, Sound sound, float volume, float pitch) { playSound(l, sound.getKey().toString(), volume, pitch); }

    @Override public void spawnParticle(Particle particle, Location l, int count) {
        getPlayers().stream().filter(p -> p.getLocation().distance(l) <= 32).forEach(p -> p.spawnParticle(particle, l, count));
    }

    @Override public void playEffect(Location l, Effect effect, int data) {
        toPlayersWithin(l, 64, "effect " + effect + " " + data + " at " + CraftPlayer.at(l.getX(), l.getY(), l.getZ()));
    }

    @Override public boolean createExplosion(Location l, float power, boolean setFire, boolean breakBlocks, Entity source) {
        toPlayersWithin(l, 64, String.format(Locale.ROOT, "explosion power %.1f at %s", power, CraftPlayer.at(l.getX(), l.getY(), l.getZ())));
        int r = (int) Math.ceil(power);
        for (int x = -r; x <= r && breakBlocks; x++) {
            for (int y = -r; y <= r; y++) {
                for (int z = -r; z <= r; z++) {
                    Block b = getBlockAt(l.getBlockX() + x, l.getBlockY() + y, l.getBlockZ() + z);
                    if (x * x + y * y + z * z > power * power || b.isEmpty() || b.getType().getHardness() < 0) continue;
                    boolean burn = setFire && b.getRelative(0, -1, 0).getType().isSolid() && Math.floorMod(x + y + z, 3) == 0;
                    b.setType(burn ? Material.FIRE : Material.AIR);
                }
            }
        }
        for (Entity e : getNearbyEntities(l, 2 * power, 2 * power, 2 * power)) {
            double distance = e.getLocation().distance(l);
            if (e instanceof LivingEntity living && distance <= 2 * power) living.damage((1 - distance / (2 * power)) * (7 * power + 1), source);
        }
        // This always gives true in this stub. CraftBukkit gives false when the explosion is
        // cancelled.
        return true;
    }

    @Override public String toString() { return "CraftWorld{name=" + name + "}"; }
}
