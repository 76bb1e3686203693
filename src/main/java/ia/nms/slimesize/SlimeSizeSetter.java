package ia.nms.slimesize;

import org.bukkit.entity.Entity;

/**
 * Sets a slime's size in its entity data only, with no resize or health change.
 */
public interface SlimeSizeSetter {
    /**
     * Only the entity data changes, so the hitbox and health keep their old values.
     */
    void setSlimeSize(Entity entity, int value);
}
