// Stand-in for the Bukkit API's org.bukkit.util.RayTraceResult (stubs/: not shipped with the plug-in).
package org.bukkit.util;

import org.bukkit.entity.Entity;

/** Where a ray met something, and the entity it met (null when none). */
public class RayTraceResult {
    private final Vector hitPosition;
    private final Entity hitEntity;

    public RayTraceResult(Vector hitPosition) { this(hitPosition, null); }

    public RayTraceResult(Vector hitPosition, Entity hitEntity) {
        this.hitPosition = hitPosition.clone();
        this.hitEntity = hitEntity;
    }

    public Vector getHitPosition() { return hitPosition.clone(); }
    public Entity getHitEntity() { return hitEntity; }
}
