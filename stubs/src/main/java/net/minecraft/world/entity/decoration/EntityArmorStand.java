// Stand-in for the server internals' net.minecraft.world.entity.decoration.EntityArmorStand (stubs/: not shipped with the plug-in).
package net.minecraft.world.entity.decoration;

import net.minecraft.core.Vector3f;
import net.minecraft.network.syncher.DataWatcherObject;
import net.minecraft.network.syncher.DataWatcherSerializer;
import net.minecraft.world.entity.EntityLiving;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.level.World;

public class EntityArmorStand extends EntityLiving {
    private static final DataWatcherObject<Byte> CLIENT_FLAGS = new DataWatcherObject<>(15, DataWatcherSerializer.BYTE);
    /** Head pose and right arm pose keys (1.19.4; bH and bK before). */
    public static final DataWatcherObject<Vector3f> bC = new DataWatcherObject<>(16, DataWatcherSerializer.ROTATIONS);
    public static final DataWatcherObject<Vector3f> bF = new DataWatcherObject<>(19, DataWatcherSerializer.ROTATIONS);
    /**
     * bH and bK are the same key objects as bC and bF, so code written against either set of names
     * reads and writes the same head and arm poses.
     */
    public static final DataWatcherObject<Vector3f> bH = bC;
    public static final DataWatcherObject<Vector3f> bK = bF;

    public EntityArmorStand(World level, double x, double y, double z) {
        super(EntityTypes.ARMOR_STAND, level, null);
        entityData.a(CLIENT_FLAGS, (byte) 0);
        entityData.a(bC, new Vector3f(0, 0, 0));
        entityData.a(bF, new Vector3f(-15, 0, 10));
        h(x, y, z);
    }

    public void a(Vector3f headPose) { entityData.b(bC, headPose); }
    public void d(Vector3f rightArmPose) { entityData.b(bF, rightArmPose); }
    public void s(boolean noBasePlate) { setClientFlag(8, noBasePlate); }
    public void setBasePlate(boolean noBasePlate) { s(noBasePlate); }
    public void u(boolean marker) { setClientFlag(16, marker); }
    public void t(boolean marker) { u(marker); }
    public void setMarker(boolean marker) { u(marker); }

    private void setClientFlag(int bit, boolean on) {
        byte flags = entityData.a(CLIENT_FLAGS);
        entityData.b(CLIENT_FLAGS, (byte) (on ? flags | bit : flags & ~bit));
    }
}
