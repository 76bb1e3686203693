// Stand-in for the server internals' net.minecraft.world.entity.Entity (stubs/: not shipped with the plug-in).
package net.minecraft.world.entity;

import com.google.common.collect.ImmutableList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.PacketPlayOutSpawnEntity;
import net.minecraft.network.syncher.DataWatcher;
import net.minecraft.network.syncher.DataWatcherObject;
import net.minecraft.network.syncher.DataWatcherSerializer;
import net.minecraft.world.level.World;
import net.minecraft.world.level.entity.EntityInLevelCallback;
import net.minecraft.world.phys.AxisAlignedBB;
import net.minecraft.world.phys.Vec3D;
import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_19_R3.CraftWorld;

/**
 * A server entity: 1.19.4 names first, then the older revisions' names for the same member where
 * they do not clash (see README). An entity made for a Bukkit entity keeps its position and angles
 * in the Bukkit entity's location; one made on its own (a packet-only entity) keeps them here.
 */
public class Entity {
    /** Ids of all entities, Bukkit ones included. */
    public static final AtomicInteger ENTITY_COUNTER = new AtomicInteger(1);
    protected static final DataWatcherObject<Byte> FLAGS = new DataWatcherObject<>(0, DataWatcherSerializer.BYTE);
    private static final DataWatcherObject<Boolean> NAME_VISIBLE = new DataWatcherObject<>(3, DataWatcherSerializer.BOOLEAN);
    private static final DataWatcherObject<Boolean> NO_GRAVITY = new DataWatcherObject<>(5, DataWatcherSerializer.BOOLEAN);
    private final int id;
    private final UUID uuid;
    private final EntityTypes<?> type;
    private final org.bukkit.entity.Entity bukkit;
    /** The level (1.19.4; s in 1.19.3). */
    public World H;
    public World s;
    /** The passengers (1.19.4; au in 1.18 to 1.19.3, at in 1.17). */
    public ImmutableList<Entity> r = ImmutableList.of();
    public ImmutableList<Entity> au = ImmutableList.of();
    public ImmutableList<Entity> at = ImmutableList.of();
    /** The position (1.19.4; cg before). */
    public Vec3D cb;
    public Vec3D cg;
    /** 1.19.3 body yaw field; not used by the stand-in. */
    public float P;
    protected final DataWatcher entityData = new DataWatcher();
    private EntitySize size;
    private EntityInLevelCallback levelCallback = EntityInLevelCallback.a;
    private AxisAlignedBB box;
    private double x, y, z;
    private float yRot, xRot;

    protected Entity(EntityTypes<?> type, World level, org.bukkit.entity.Entity bukkit) {
        this.type = type;
        this.bukkit = bukkit;
        this.id = bukkit != null ? bukkit.getEntityId() : ENTITY_COUNTER.getAndIncrement();
        this.uuid = bukkit != null ? bukkit.getUniqueId() : UUID.randomUUID();
        this.H = this.s = level;
        this.size = type.size;
        // Only three entries here; the game also defines air, custom name, silence, pose and
        // frozen ticks, so metadata built from this stub lacks them.
        entityData.a(FLAGS, (byte) 0);
        entityData.a(NAME_VISIBLE, false);
        entityData.a(NO_GRAVITY, false);
        if (bukkit != null) {
            Location l = bukkit.getLocation();
            setPosRaw(l.getX(), l.getY(), l.getZ());
        } else {
            setPosRaw(0, 0, 0);
        }
    }

    /** Server-internal: the entity of a Bukkit entity. */
    public Entity(org.bukkit.entity.Entity bukkit) {
        this(EntityTypes.ENTITY, ((CraftWorld) bukkit.getWorld()).getHandle(), bukkit);
    }

    public int af() { return id; }
    public int ah() { return id; }
    public int getId() { return id; }
    public UUID cs() { return uuid; }
    public UUID co() { return uuid; }
    public UUID cm() { return uuid; }
    public UUID getUniqueID() { return uuid; }

    /** The type. Up to 1.19.2 ae() was the id, which no one method can be as well: that code compiles but fails here. */
    @SuppressWarnings("unchecked")
    public <T> T ae() { return (T) type; }
    public EntityTypes<?> ag() { return type; }
    public EntityTypes<?> ad() { return type; }
    public EntityTypes<?> getEntityType() { return type; }

    /** The angles: yaw dw, pitch dy. */
    public float dw() { pull(); return yRot; }
    public float dv() { return dw(); }
    public float dq() { return dw(); }
    public float dn() { return dw(); }
    public float getYRot() { return dw(); }
    public float dy() { pull(); return xRot; }
    public float dx() { return dy(); }
    public float ds() { return dy(); }
    /** 1.18.2's pitch getter is named do, a Java keyword; compiled code calls it as do__2. */
    public float do__2() { return dy(); }
    public float getXRot() { return dy(); }
    /**
     * Any float is stored, NaN and infinities too, here and in e(pitch); the game discards a
     * rotation that is not finite.
     */
    public void f(float yaw) { pull(); yRot = yaw; push(); }
    /** 1.19.3's yaw setter (pitch setter in 1.18 and 1.19.2). */
    public void p(float yaw) { f(yaw); }
    public void o(float yaw) { f(yaw); }
    public void setYRot(float yaw) { f(yaw); }
    public void e(float pitch) { pull(); xRot = pitch; push(); }
    public void q(float pitch) { e(pitch); }
    public void setXRot(float pitch) { e(pitch); }

    /** The turn of the whole entity: its yaw (and a living entity's body). */
    public void s(float yaw) { f(yaw); }
    public void m(float yaw) { s(yaw); }
    /** Head yaw: none for an entity that is not living. */
    public float ck() { return 0; }
    public void r(float yaw) {}
    public void l(float yaw) { r(yaw); }
    public void v(float bodyYaw) {}

    public Vec3D de() { pull(); return new Vec3D(x, y, z); }
    /** 1.19.3's position getter (motion in 1.19.2). */
    public Vec3D dd() { return de(); }
    public Vec3D cY() { return de(); }
    public Vec3D cV() { return de(); }
    public Vec3D getPositionVector() { return de(); }
    /** The motion: none here. */
    public Vec3D dj() { return new Vec3D(0, 0, 0); }
    public Vec3D di() { return dj(); }
    public Vec3D da() { return dj(); }
    public Vec3D getMot() { return dj(); }

    public DataWatcher aj() { return entityData; }
    public DataWatcher al() { return entityData; }
    public DataWatcher ai() { return entityData; }
    public DataWatcher getDataWatcher() { return entityData; }

    public void e(boolean noGravity) { entityData.b(NO_GRAVITY, noGravity); }
    public void setNoGravity(boolean noGravity) { e(noGravity); }
    public void n(boolean visible) { entityData.b(NAME_VISIBLE, visible); }
    public void setCustomNameVisible(boolean visible) { n(visible); }
    public void j(boolean invisible) { setFlag(0x20, invisible); }
    public void setInvisible(boolean invisible) { j(invisible); }

    protected void setFlag(int bit, boolean on) {
        byte flags = entityData.a(FLAGS);
        entityData.b(FLAGS, (byte) (on ? flags | bit : flags & ~bit));
    }

    /** The bounding box. */
    public AxisAlignedBB bv() { return box; }
    public AxisAlignedBB bw() { return box; }
    public AxisAlignedBB bt() { return box; }
    public AxisAlignedBB bq() { return box; }
    public AxisAlignedBB bl() { return box; }
    /** Server-internal name of the bounding box getter. */
    public AxisAlignedBB getBoundingBox() { return box; }
    public void a(AxisAlignedBB box) { this.box = box; }

    public void a(EntityInLevelCallback callback) { levelCallback = callback; }

    /** Moves and turns the entity. */
    public void a(double x, double y, double z, float yaw, float pitch) {
        pull();
        yRot = yaw;
        xRot = pitch;
        move(x, y, z);
    }

    /** Moves the entity; its box follows, sized from its dimensions, and its level callback is told. */
    public void h(double x, double y, double z) {
        pull();
        move(x, y, z);
    }

    private void move(double x, double y, double z) {
        setPosRaw(x, y, z);
        push();
        levelCallback.a();
    }

    public void a(Vec3D position) { h(position.c, position.d, position.e); }
    public void a_(Vec3D position) { a(position); }

    /** The packet that adds this entity to a client. */
    public Packet<?> S() {
        pull();
        return new PacketPlayOutSpawnEntity(id, uuid, x, y, z, xRot, yRot, type, spawnData(), dj(), ck());
    }

    protected int spawnData() { return 0; }

    /** Server-internal: the passengers, under whichever revision's name they were set. */
    public List<Entity> passengers() { return !r.isEmpty() ? r : !au.isEmpty() ? au : at; }

    private void setPosRaw(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        cb = cg = new Vec3D(x, y, z);
        box = new AxisAlignedBB(x - size.width / 2, y, z - size.width / 2, x + size.width / 2, y + size.height, z + size.width / 2);
    }

    private void pull() {
        if (bukkit == null) return;
        Location l = bukkit.getLocation();
        if (l.getX() != x || l.getY() != y || l.getZ() != z) setPosRaw(l.getX(), l.getY(), l.getZ());
        yRot = l.getYaw();
        xRot = l.getPitch();
    }

    private void push() {
        if (bukkit != null) bukkit.teleport(new Location(bukkit.getWorld(), x, y, z, yRot, xRot));
    }

    /**
     * Only class and id here; the game's text also names the level and position.
     */
    @Override public String toString() { return getClass().getSimpleName() + "{id=" + id + "}"; }
}
