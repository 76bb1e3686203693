/*
 * Sends to a player by reaching the server's player object through its getHandle method, called by
 * name. sendPacket() hands a packet to the connection, while sendRaw() goes from the connection to
 * its network manager and on to the Netty channel, finding each field by its type, and writes the
 * buffer as it is.
 */
package ia.nms.packet;

import ia.nms.reflect.FieldAccess;

import io.netty.channel.Channel;

import net.minecraft.network.NetworkManager;
import net.minecraft.network.PacketDataSerializer;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.EntityPlayer;
import net.minecraft.server.network.PlayerConnection;

import org.apache.commons.lang.reflect.MethodUtils;
import org.bukkit.entity.Player;

/**
 * Writes packets straight to a player's connection (1.17 and later).
 */
public class PacketDispatcher {
    private static final PacketDispatcher instance = new PacketDispatcher();

    public static PacketDispatcher getInstance() {
        return instance;
    }

    /**
     * Writes a hand-built packet, its id first, to the player's channel as it is.
     */
    public static void sendRaw(Player player, PacketDataSerializer data) {
        // The fields are found by type, not by name.
        PlayerConnection connection = handle(player).b;
        NetworkManager network = (NetworkManager) FieldAccess.getFieldValue(FieldAccess.findField(PlayerConnection.class, NetworkManager.class), connection);
        ((Channel) FieldAccess.getFieldValue(FieldAccess.findField(NetworkManager.class, Channel.class), network)).writeAndFlush(data);
    }

    public void sendPacket(Player player, Object packet) {
        // An object that is not a Packet fails the cast with a ClassCastException.
        handle(player).b.a((Packet<?>) packet);
    }

    private static EntityPlayer handle(Player player) {
        try {
            // Calling getHandle by name needs no import from a CraftBukkit revision package; any
            // reflective failure is rethrown with the player's name.
            return (EntityPlayer) MethodUtils.invokeMethod(player, "getHandle", new Object[0]);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No server handle for " + player.getName(), e);
        }
    }
}
