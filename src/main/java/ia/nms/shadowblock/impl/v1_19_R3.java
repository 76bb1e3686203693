package ia.nms.shadowblock.impl;

import com.comphenix.protocol.PacketType.Play.Server;
import com.comphenix.protocol.events.PacketContainer;

import dev.lone.itemsadder.Main;

import ia.core.Messenger;
import ia.core.PositionData;
import ia.core.Settings;
import ia.core.Viewer;
import ia.nms.reflect.FieldAccess;
import ia.nms.packet.PacketDispatcher;
import ia.nms.shadowblock.ShadowBlockBase;

import io.netty.buffer.Unpooled;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

import net.minecraft.SharedConstants;
import net.minecraft.network.PacketDataSerializer;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.PacketPlayOutEntityDestroy;
import net.minecraft.network.protocol.game.PacketPlayOutEntityMetadata;
import net.minecraft.server.level.WorldServer;
import net.minecraft.server.network.ServerPlayerConnection;
import net.minecraft.world.entity.item.EntityFallingBlock;
import net.minecraft.world.level.World;
import net.minecraft.world.level.block.state.IBlockData;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_19_R3.CraftWorld;
import org.bukkit.craftbukkit.v1_19_R3.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_19_R3.util.CraftMagicNumbers;
import org.bukkit.entity.Player;

public class v1_19_R3 extends ShadowBlockBase {

    /**
     * Looked up once per class load, with the parameter list World, x, y, z, IBlockData; every
     * instance builds its entity through it.
     */
    private static final Constructor fallingBlockConstructor = FieldAccess.getConstructor(EntityFallingBlock.class, new Class[] {World.class, double.class, double.class, double.class, IBlockData.class});
    private EntityFallingBlock fallingBlock;

    public v1_19_R3(Location location) {
        // The entity's y sits 0.35 above the location; moveTo adds the same 0.35 to every y it
        // sends, so spawn and teleport heights line up.
        // position keeps the location's own y, as moveTo stores it.
        this.position = new PositionData(location.getX(), location.getY(), location.getZ());
        try {
            WorldServer nmsWorld = ((CraftWorld)location.getWorld()).getHandle();
            // The entity is built with barrier block data 0.35 above this.position.
            this.fallingBlock = (EntityFallingBlock) fallingBlockConstructor.newInstance(nmsWorld, this.position.x, this.position.y + 0.35, this.position.z, CraftMagicNumbers.getBlock(Material.BARRIER).o());
            this.fallingBlock.e(true);
        } catch (NullPointerException | InstantiationException | IllegalAccessException | InvocationTargetException e) {
            Messenger.error("Failed to get constructor for shadow.");
            e.printStackTrace();
        }
    }

    @Override
    public void sendSpawn(List viewers) {

        // Both packets are built once and reused for every viewer in the list.
        Packet<?> spawnPacket = this.fallingBlock.S();
        Packet<?> metadataPacket = new PacketPlayOutEntityMetadata(this.fallingBlock.af(), this.fallingBlock.aj().c());

        for (int i = 0; i < viewers.size(); i++) {
            Viewer target = (Viewer) viewers.get(i);
            if (!target.isActive()) {
                continue;
            }
            // Spawn goes out before metadata so the client already has the entity when its
            // metadata arrives.
            this.sendPacket(target.player, spawnPacket);
            this.sendPacket(target.player, metadataPacket);
        }

    }

    @Override
    public void sendDestroy(List viewers) {

        // Unlike sendSpawn, viewers are not filtered by isActive; only a null connection is
        // skipped.
        Packet<?> destroyPacket = new PacketPlayOutEntityDestroy(this.fallingBlock.af());

        for (int i = 0; i < viewers.size(); i++) {
            Player player = ((Viewer) viewers.get(i)).player;
            ServerPlayerConnection connection = ((CraftPlayer)player).getHandle().b;
            if (connection != null) {
                connection.a(destroyPacket);
            }
        }
    }

    @Override
    public void moveTo(double x, double y, double z, List viewers) {

        // Exact double comparison: an unchanged position sends nothing, while any tiny change
        // triggers a full send.
        if (x == this.position.x && y == this.position.y && z == this.position.z) {
            return;
        }

        // The stored position is updated even when no viewer gets a packet, so skipped viewers are
        // not resent this move later. The entity moves too, so a later spawn shows it here.
        this.position.set(x, y, z);
        this.fallingBlock.h(x, y + 0.35, z);

        for (int i = 0; i < viewers.size(); i++) {

            final Viewer viewer = (Viewer) viewers.get(i);
            if (!viewer.isActive() || !viewer.shouldReceiveMovement()) {
                continue;
            }

            // This branch runs only when Settings.useRawPackets is set and either ViaVersion is absent
            // or the viewer's protocol does not differ from SharedConstants.c(). Every other
            // viewer takes the ProtocolLib path below.
            if (Settings.useRawPackets && (!Main.hasViaVersion || !viewer.differsFromProtocol(SharedConstants.c()))) {

                // teleport packet built by hand
                final PacketDataSerializer data = new PacketDataSerializer(Unpooled.buffer(30));
                // The fields must stay in this exact order: a leading byte, the entity id, three
                // doubles, two bytes, a boolean. That is 28 bytes plus whatever d writes; the
                // buffer grows past its initial 30 if needed.
                data.writeByte(104);
                data.d(this.fallingBlock.af());
                data.writeDouble(x);
                // Same 0.35 offset as in the constructor.
                data.writeDouble(y + 0.35);
                data.writeDouble(z);
                data.writeByte(0);
                data.writeByte(0);
                data.writeBoolean(false);

                PacketDispatcher.sendRaw(viewer.player, data);

                continue;
            }

            // The container is created once per shadow, and the entity id goes into slot 0 only
            // then. Slots 1 to 3 are overwritten on each move, so one container serves all viewers
            // in turn.
            if (this.teleportPacket == null) {
                this.teleportPacket = new PacketContainer(Server.ENTITY_TELEPORT);
                this.teleportPacket.getModifier().write(0, this.fallingBlock.af());
            }

            this.teleportPacket.getModifier().write(1, x);
            this.teleportPacket.getModifier().write(2, y + 0.35);
            this.teleportPacket.getModifier().write(3, z);

            this.sendPacket(viewer.player, this.teleportPacket);
        }
    }

    /**
     * Players with no connection are silently skipped.
     */
    public void sendPacket(Player player, Packet packet) {
        ServerPlayerConnection connection = ((CraftPlayer)player).getHandle().b;
        if (connection != null) {
            connection.a(packet);
        }
    }
}
