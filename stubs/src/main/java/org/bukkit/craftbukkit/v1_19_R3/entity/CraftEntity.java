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

public abstract class CraftEntity implements Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private final int entityId = NEXT_ID.getAndIncrement();
    private final UUID uniqueId;
    private final CraftPersistentDataContainer persistentDataContainer = new CraftPersistentDataContainer();
    private Location location;
    private boolean removed;

    protected CraftEntity(UUID uniqueId, Location location) {
        this.uniqueId = uniqueId;
        this.location = location.clone();
    }

    @Override public UUID getUniqueId() { return uniqueId; }
    @Override public int getEntityId() { return entityId; }
    @Override public Location getLocation() { return location.clone(); }
    @Override public World getWorld() { return location.getWorld(); }

    /** A player moved to another world is then told so (PlayerChangedWorldEvent). */
    @Override public boolean teleport(Location target) {
        if (removed) return false;
        World from = location.getWorld();
        location = target.clone();
        if (this instanceof Player p && from != target.getWorld()) Bukkit.getPluginManager().callEvent(new PlayerChangedWorldEvent(p, from));
        return true;
    }

    @Override public boolean isOnGround() {
        return location.getY() == Math.floor(location.getY()) && location.getBlock().getRelative(0, -1, 0).getType().isSolid();
    }

    @Override public void remove() { removed = true; }
    @Override public boolean isValid() { return !removed; }
    @Override public boolean isDead() { return removed; }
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
    @Override public String getName() { return getType().name(); }
    @Override public boolean isOp() { return false; }
    @Override public void setOp(boolean value) { throw new UnsupportedOperationException("Cannot change op value for an entity"); }
    @Override public boolean hasPermission(String name) { return false; }
    @Override public String toString() { return getClass().getSimpleName() + "{id=" + entityId + "}"; }
}
