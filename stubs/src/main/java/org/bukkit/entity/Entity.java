// Stand-in for the Bukkit API's org.bukkit.entity.Entity (stubs/: not shipped with the plug-in).
package org.bukkit.entity;

import java.util.List;
import java.util.UUID;
import org.bukkit.EntityEffect;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.persistence.PersistentDataHolder;
import org.bukkit.util.BoundingBox;
import org.bukkit.util.Vector;

public interface Entity extends CommandSender, PersistentDataHolder {
    /** The other entities whose location is within the box of those half sizes around this one's. */
    List<Entity> getNearbyEntities(double x, double y, double z);
    /** Shows the status effect to the players around. */
    void playEffect(EntityEffect effect);
    UUID getUniqueId();
    int getEntityId();
    EntityType getType();
    Location getLocation();
    /** The box the entity takes up at its location. */
    BoundingBox getBoundingBox();
    World getWorld();
    boolean teleport(Location location);
    void remove();
    boolean isValid();
    boolean isDead();
    /** Standing on a solid block. */
    boolean isOnGround();
    Vector getVelocity();
    void setVelocity(Vector velocity);
}
