// Stand-in for CraftBukkit's org.bukkit.craftbukkit.v1_19_R3.entity.CraftEntity (stubs/: not shipped with the plug-in).
package org.bukkit.craftbukkit.v1_19_R3.entity;

import java.util.List;
import java.util.UUID;
import org.bukkit.EntityEffect;
import java.util.concurrent.atomic.AtomicInteger;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_19_R3.persistence.CraftPersistentDataContainer;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.util.BoundingBox;
import org.bukkit.util.Vector;

public abstract class CraftEntity implements Entity {
    private static final AtomicInteger NEXT_ID = net.minecraft.world.entity.Entity.ENTITY_COUNTER;
    private final int entityId = NEXT_ID.getAndIncrement();
    private final UUID uniqueId;
    private final CraftPersistentDataContainer persistentDataContainer = new CraftPersistentDataContainer();
    private Location location;
    private boolean removed;
    private Vector velocity = new Vector();
    private net.minecraft.world.entity.Entity handle;

    protected CraftEntity(UUID uniqueId, Location location) {
        this.uniqueId = uniqueId;
        this.location = location.clone();
    }

    /** The server entity, made on first use; it keeps its position in this entity's location. */
    public synchronized net.minecraft.world.entity.Entity getHandle() {
        if (handle == null) handle = createHandle();
        return handle;
    }

    protected net.minecraft.world.entity.Entity createHandle() { return new net.minecraft.world.entity.Entity(this); }

    @Override public UUID getUniqueId() { return uniqueId; }
    @Override public int getEntityId() { return entityId; }
    @Override public Location getLocation() { return location.clone(); }
    @Override public World getWorld() { return location.getWorld(); }

    /** Width and height of the box standing on the location: a player's unless the entity's own is given. */
    protected double[] size() { return new double[] {0.6, 1.8}; }

    @Override public BoundingBox getBoundingBox() {
        double[] s = size();
        return new BoundingBox(location.getX() - s[0] / 2, location.getY(), location.getZ() - s[0] / 2,
            location.getX() + s[0] / 2, location.getY() + s[1], location.getZ() + s[0] / 2);
    }

    /** A player moved to another world is then told so (PlayerChangedWorldEvent). */
    @Override public boolean teleport(Location target) {
        if (removed) return false;
        World from = location.getWorld();
        // No teleport event is fired and nothing can cancel the move, unlike CraftBukkit, which
        // fires PlayerTeleportEvent for a player first.
        location = target.clone();
        if (this instanceof Player p && from != target.getWorld()) Bukkit.getPluginManager().callEvent(new PlayerChangedWorldEvent(p, from));
        return true;
    }

    @Override public boolean isOnGround() {
        // Judged from a whole-number Y over a solid block, where the game reads a flag kept by the
        // entity's own movement.
        return location.getY() == Math.floor(location.getY()) && location.getBlock().getRelative(0, -1, 0).getType().isSolid();
    }

    @Override public void remove() { removed = true; }
    @Override public boolean isValid() { return !removed; }
    @Override public boolean isDead() { return removed; }
    @Override public Vector getVelocity() { return velocity.clone(); }
    @Override public void setVelocity(Vector velocity) { this.velocity = velocity.clone(); }
    @Override public List<Entity> getNearbyEntities(double x, double y, double z) {
        return getWorld().getNearbyEntities(getLocation(), x, y, z).stream().filter(e -> e != this).toList();
    }

    @Override public void playEffect(EntityEffect effect) {
        Location l = getLocation();
        getWorld().getPlayers().forEach(p -> ((CraftPlayer) p).receive("entity-effect " + effect + " of #" + entityId + " at " + CraftPlayer.at(l.getX(), l.getY(), l.getZ())));
    }

    @Override public PersistentDataContainer getPersistentDataContainer() { return persistentDataContainer; }
    /** Entities other than players drop messages. */
    @Override public void sendMessage(String message) {}
    /**
     * The enum constant (ARMOR_STAND, say), where the game gives the entity's display name ("Armor
     * Stand").
     */
    @Override public String getName() { return getType().name(); }
    @Override public boolean isOp() { return false; }
    @Override public void setOp(boolean value) { throw new UnsupportedOperationException("Cannot change op value for an entity"); }
    @Override public boolean hasPermission(String name) { return false; }
    @Override public String toString() { return getClass().getSimpleName() + "{id=" + entityId + "}"; }
}
