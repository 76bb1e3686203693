/*
 * Connects Bukkit entity objects to the server's internal entity classes from the CraftBukkit
 * v1_19_R3 package. Each method casts its argument to a CraftBukkit type and works on the handle's
 * members directly. Two Field objects found by reflection when the handler is built are the only
 * state; getCallback and setDimensions use them. Client-visible changes are pushed as packets:
 * metadata through sendMetadataUpdate, which setEntityFlag and updateHitbox call, head rotation
 * through ProtocolLib to nearby players, and removal through PacketDispatcher. Objects that are
 * not CraftBukkit implementations make the casts throw ClassCastException.
 */
package app.nms.entity.impl;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;

import ia.core.BlockUtils;
import ia.core.ListenerRegistry;
import ia.nms.entity.EntityHandler;
import ia.nms.reflect.FieldAccess;
import ia.nms.packet.PacketDispatcher;

import java.lang.reflect.Field;
import java.util.List;

import net.minecraft.network.protocol.game.PacketPlayOutEntityDestroy;
import net.minecraft.network.protocol.game.PacketPlayOutEntityMetadata;
import net.minecraft.server.level.ChunkProviderServer;
import net.minecraft.server.level.EntityPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySize;
import net.minecraft.world.level.entity.EntityInLevelCallback;
import net.minecraft.world.phys.AxisAlignedBB;

import org.bukkit.craftbukkit.v1_19_R3.entity.CraftEntity;
import org.bukkit.craftbukkit.v1_19_R3.entity.CraftLivingEntity;
import org.bukkit.craftbukkit.v1_19_R3.entity.CraftMob;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Mob;
import org.bukkit.entity.Player;

public class v1_19_R3 implements EntityHandler {

    /**
     * Looked up once per instance by FieldAccess.findField with Entity and the EntitySize type; it
     * may be null, which setDimensions checks.
     */
    Field sizeField = FieldAccess.findField(Entity.class, EntitySize.class);
    /**
     * Lookup keyed on the EntityInLevelCallback type; getCallback reads the handle's value through
     * it.
     */
    Field callbackField = FieldAccess.findField(Entity.class, EntityInLevelCallback.class);

    public v1_19_R3() {
    }

    @Override
    public void setHeadRotation(org.bukkit.entity.Entity entity, float yaw) {
        // Skips the update and the packet when the value is unchanged, so repeated calls with the
        // same yaw send nothing.
        if (((CraftEntity) entity).getHandle().ck() == yaw) return;
        ((CraftEntity) entity).getHandle().r(yaw);
        // Armor stands keep only the server-side change; no packet is sent for them.
        if (entity.getType() != EntityType.ARMOR_STAND) {
            PacketContainer packetContainer = ProtocolLibrary.getProtocolManager().createPacket(PacketType.Play.Server.ENTITY_HEAD_ROTATION);
            packetContainer.getIntegers().write(0, entity.getEntityId());
            // Angle is sent as a byte in 1/256 steps of a full turn
            packetContainer.getBytes().write(0, (byte)((int)(yaw * 256.0F / 360.0F)));
            // Example: yaw 45 gives 32, and yaw 180 gives 128, which the byte cast turns into
            // -128. The single container is reused for every player that
            // BlockUtils.getNearbyPlayers returns for the entity's location with 25 as the range
            // argument.
            for (Player player : (List<Player>) BlockUtils.getNearbyPlayers(entity.getLocation(), 25))
                ListenerRegistry.sendPacket(player, packetContainer);
        }
    }

    @Override
    public float getHeadRotation(org.bukkit.entity.Entity entity) {
        // Returns ck() of the handle, the value setHeadRotation tests for equality before doing
        // anything.
        return ((CraftEntity) entity).getHandle().ck();
    }

    @Override
    public float getEyeHeight(org.bukkit.entity.Entity entity) {
        return ((CraftEntity) entity).getHandle().dy();
    }

    @Override
    public float getYaw(org.bukkit.entity.Entity entity) {
        // Living entities use field aT of the CraftLivingEntity handle, and others use dw(). Both
        // casts assume CraftBukkit implementations.
        if (entity instanceof LivingEntity)
            return ((CraftLivingEntity) entity).getHandle().aT;
        else
            return ((CraftEntity) entity).getHandle().dw();
    }

    @Override
    public void setYaw(org.bukkit.entity.Entity entity, float yaw) {
        ((CraftEntity) entity).getHandle().s(yaw);
    }

    /**
     * Passes the boolean to j on the handle as is, then calls sendMetadataUpdate so the change
     * goes out at once.
     */
    @Override
    public void setEntityFlag(org.bukkit.entity.Entity entity, boolean isInvisible) {
        ((CraftEntity) entity).getHandle().j(isInvisible);
        sendMetadataUpdate(entity);
    }

    @Override
    public void sendMetadataUpdate(org.bukkit.entity.Entity entity) {
        Entity base = ((CraftEntity) entity).getHandle();
        // Built from af() and the list from aj().c(), then given to field a of the chunk provider
        // reached through H.I().
        PacketPlayOutEntityMetadata metadataPacket = new PacketPlayOutEntityMetadata(base.af(), base.aj().c());
        ((ChunkProviderServer)base.H.I()).a.a(base, metadataPacket);
        // Player entities additionally get the packet through their own b, but only when b is not
        // null.
        if (base instanceof EntityPlayer) {
            if (((EntityPlayer)base).b != null)
                ((EntityPlayer)base).b.a(metadataPacket);
        }
    }

    /**
     * Calls v with the yaw on the handle; no packet is sent here.
     */
    @Override
    public void setBodyYaw(org.bukkit.entity.Entity entity, float yaw) {
        ((CraftEntity) entity).getHandle().v(yaw);
    }

    /**
     * Centred on the current location in x and z, starting at the feet in y. Example: at (0, 70,
     * 0) with x 1, y 2 and z 1, the box runs from (-0.5, 70, -0.5) to (0.5, 72, 0.5).
     */
    @Override
    public void setHitboxSize(org.bukkit.entity.Entity entity, double x, double y, double z) {
        ((CraftEntity) entity).getHandle().a(new AxisAlignedBB(entity.getLocation().getX() - x / 2, entity.getLocation().getY(), entity.getLocation().getZ() - z / 2, entity.getLocation().getX() + x / 2, entity.getLocation().getY() + y, entity.getLocation().getZ() + z / 2));
    }

    /**
     * Arguments come as min/max pairs per axis, while AxisAlignedBB takes x, y and z minimums
     * first, hence the reordering. Inverted pairs are passed through unchanged.
     */
    @Override
    public void setBoundingBox(org.bukkit.entity.Entity entity, double minX, double maxX, double minY, double maxY, double minZ, double maxZ) {
        ((CraftEntity) entity).getHandle().a(new AxisAlignedBB(minX, minY, minZ, maxX, maxY, maxZ));
    }

    @Override
    public void updateHitbox(org.bukkit.entity.Entity entity, boolean sendMetadata) {
        Entity handle = ((CraftEntity) entity).getHandle();
        // Setting the position again rebuilds the box from the entity's size where it stands.
        handle.a(handle.de());
        // Metadata is sent only when the flag is true; nothing else here sends packets.
        if (sendMetadata)
            sendMetadataUpdate(entity);
    }

    @Override
    public void teleportTo(org.bukkit.entity.Entity craftBukkitEntity, double x, double y, double z, float yaw, float pitch, boolean forceUpdate) {
        Entity entity = ((CraftEntity) craftBukkitEntity).getHandle();
        // forceUpdate swaps in EntityInLevelCallback.a before the move and leaves it there
        // afterwards. Save it with getCallback first if it must be restored.
        if (forceUpdate)
            entity.a(EntityInLevelCallback.a);
        entity.a(x, y, z, yaw, pitch);
        // Calls r with the same yaw, as setHeadRotation does, without its packet.
        entity.r(yaw);
    }

    @Override
    public void setPosition(org.bukkit.entity.Entity craftBukkitEntity, double x, double y, double z) {
        ((CraftEntity) craftBukkitEntity).getHandle().h(x, y, z);
    }

    /**
     * The Object parameter is cast unchecked, so anything but an EntityInLevelCallback throws
     * ClassCastException.
     */
    @Override
    public void setCallback(org.bukkit.entity.Entity craftBukkitEntity, Object cb) {
        ((CraftEntity) craftBukkitEntity).getHandle().a((EntityInLevelCallback) cb);
    }

    @Override
    public Object getCallback(org.bukkit.entity.Entity craftBukkitEntity) {
        // Read reflectively through callbackField. The result is a value setCallback accepts back.
        Entity entity = ((CraftEntity) craftBukkitEntity).getHandle();
        return FieldAccess.getFieldValue(callbackField, entity);
    }

    /**
     * Same callback replacement as the forceUpdate branch of teleportTo.
     */
    @Override
    public void clearCallback(org.bukkit.entity.Entity craftBukkitEntity) {
        ((CraftEntity) craftBukkitEntity).getHandle().a(EntityInLevelCallback.a);
    }

    @Override
    public void setAware(Mob craftBukkitMob, boolean aware) {
        ((CraftMob) craftBukkitMob).getHandle().aware = aware;
    }

    @Override
    public boolean isAware(Mob craftBukkitMob) {
        return ((CraftMob) craftBukkitMob).getHandle().aware;
    }

    @Override
    public void setDimensions(org.bukkit.entity.Entity craftBukkitEntity, float width, float height) {
        // A null field means the lookup at construction failed; the method throws rather than
        // silently skipping.
        if (sizeField != null) {
            Entity entity;
            entity = ((CraftEntity) craftBukkitEntity).getHandle();
            // Writes a new EntitySize with the third argument true, then the same position reset
            // as updateHitbox rebuilds the box at the new size. No metadata packet follows.
            FieldAccess.setValue(sizeField, entity, new EntitySize(width, height, true));
            entity.a(entity.de());
        } else
            throw new RuntimeException("Can't set entity dimensions");
    }

    @Override
    public boolean isCraftMob(org.bukkit.entity.Entity craftBukkitEntity) {
        // True only for CraftMob, the type setAware and isAware cast to.
        return craftBukkitEntity instanceof CraftMob;
    }

    @Override
    public void sendEntityDestroy(Player player, int entityID) {
        // Uses the server's packet class directly and PacketDispatcher to reach one player only,
        // unlike the ProtocolLib broadcast in setHeadRotation.
        PacketPlayOutEntityDestroy entityDestroy = new PacketPlayOutEntityDestroy(entityID);
        PacketDispatcher.getInstance().sendPacket(player, entityDestroy);
    }

}
