/*
 * Holds one keyframe of a bone track with a precomputed YXZ rotation. Its scale is keyed by the
 * scale string's hash so Bone.getCustomModelDataFor can find the scaled item.
 */
package ia.core;

import org.apache.commons.math3.geometry.euclidean.threed.RotationConvention;
import org.apache.commons.math3.geometry.euclidean.threed.RotationOrder;

import org.bukkit.Location;

public class BoneKeyframe {
    public Animation animation;
    public final Vector3 pos;
    public final Vector3 rot;
    public final EulerRotation rotationMatrix;
    public final Vector3 scale;
    public final Integer scaleKey;

    public BoneKeyframe(Animation animation, Vector3 pos, Vector3 rot, Vector3 scale, String name) {
        this.animation = animation;
        this.pos = pos;
        this.rot = rot;
        this.scale = scale;
        this.scaleKey = name.hashCode();
        // Each angle goes through Bukkit's yaw normalization before conversion to radians, so 270
        // becomes -90.
        double x = Location.normalizeYaw(rot.x);
        double y = Location.normalizeYaw(rot.y);
        double z = Location.normalizeYaw(rot.z);
        rotationMatrix = new EulerRotation(RotationOrder.YXZ, RotationConvention.VECTOR_OPERATOR, Math.toRadians(x), Math.toRadians(y), Math.toRadians(z));
    }
}
