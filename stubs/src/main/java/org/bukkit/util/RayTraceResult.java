// Stand-in for the Bukkit API's org.bukkit.util.RayTraceResult (stubs/: not shipped with the plug-in).
package org.bukkit.util;

import org.bukkit.entity.Entity;

/** Where a ray hit, and the entity it hit. */
public class RayTraceResult {
    private final Vector hitPosition;
    private final Entity hitEntity;

    public RayTraceResult(Vector hitPosition, Entity hitEntity) {
        this.hitPosition = hitPosition;
        this.hitEntity = hitEntity;
    }

    public Vector getHitPosition() { return hitPosition; }
    public Entity getHitEntity() { return hitEntity; }
}
