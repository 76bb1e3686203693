// Stand-in for the server internals' net.minecraft.network.protocol.game.PacketPlayOutSpawnEntity (stubs/: not shipped with the plug-in).
package net.minecraft.network.protocol.game;

import java.util.UUID;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.phys.Vec3D;

/** Angles go as bytes in 1/256 turns. */
public class PacketPlayOutSpawnEntity implements Packet<Object> {
    private final int id;
    private final UUID uuid;
    private final EntityTypes<?> type;
    private final double x, y, z;
    private final byte xRot, yRot, headYaw;
    private final int data;
    private final Vec3D velocity;

    public PacketPlayOutSpawnEntity(int id, UUID uuid, double x, double y, double z, float xRot, float yRot, EntityTypes<?> type, int data, Vec3D velocity, double headYaw) {
        this.id = id;
        this.uuid = uuid;
        this.type = type;
        this.x = x;
        this.y = y;
        this.z = z;
        // The (int) cast truncates toward zero, so a pitch of -1° gives 0 here, where the game
        // floors it to -1; velocity is also kept unclamped.
        this.xRot = (byte) (int) (xRot * 256.0F / 360.0F);
        this.yRot = (byte) (int) (yRot * 256.0F / 360.0F);
        this.headYaw = (byte) (int) (headYaw * 256.0 / 360.0);
        this.data = data;
        this.velocity = velocity;
    }

    /** Up to 1.18: no head yaw. */
    public PacketPlayOutSpawnEntity(int id, UUID uuid, double x, double y, double z, float xRot, float yRot, EntityTypes<?> type, int data, Vec3D velocity) {
        this(id, uuid, x, y, z, xRot, yRot, type, data, velocity, 0);
    }
}
