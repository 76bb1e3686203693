package ia.nms.entity;

import ia.nms.NmsAdapter;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Player;

/**
 * Server-internal entity state the Bukkit API does not reach.
 */
public interface EntityHandler {
    /**
     * This server's implementation, or null when its revision has none.
     */
    static EntityHandler getInstance() {
        // On a revision without one, the first call also logs a warning naming EntityHandler.
        return NmsAdapter.handler.entities();
    }

    void setHeadRotation(Entity entity, float yaw);

    float getHeadRotation(Entity entity);

    float getEyeHeight(Entity entity);

    float getYaw(Entity entity);

    void setYaw(Entity entity, float yaw);

    void setEntityFlag(Entity entity, boolean invisible);

    void sendMetadataUpdate(Entity entity);

    void setBodyYaw(Entity entity, float yaw);

    void setHitboxSize(Entity entity, double x, double y, double z);

    /**
     * Bounds go per axis, min then max: x, then y, then z, not minX, minY, minZ first.
     */
    void setBoundingBox(Entity entity, double minX, double maxX, double minY, double maxY, double minZ, double maxZ);

    /**
     * Moves the bounding box to the entity's position, sized from its dimensions; with sendMetadata
     * its viewers are sent its entity data as well.
     */
    void updateHitbox(Entity entity, boolean sendMetadata);

    void teleportTo(Entity entity, double x, double y, double z, float yaw, float pitch, boolean forceUpdate);

    void setPosition(Entity entity, double x, double y, double z);

    void setCallback(Entity entity, Object callback);

    Object getCallback(Entity entity);

    void clearCallback(Entity entity);

    void setAware(Mob mob, boolean aware);

    boolean isAware(Mob mob);

    void setDimensions(Entity entity, float width, float height);

    boolean isCraftMob(Entity entity);

    void sendEntityDestroy(Player player, int entityId);
}
