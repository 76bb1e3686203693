// Stand-in for the server internals' net.minecraft.network.NetworkManager (stubs/: not shipped with the plug-in).
package net.minecraft.network;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelOutboundHandlerAdapter;
import io.netty.channel.ChannelPromise;
import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.util.ReferenceCountUtil;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.syncher.DataWatcher;
import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.v1_19_R3.entity.CraftPlayer;

/**
 * A player's channel. What is written to it, a server packet or the bytes of a hand-built one (its
 * 1.19.4 id first), reaches the player as a ProtocolLib packet container (CraftPlayer.sendPacket).
 */
public class NetworkManager {
    public final Channel m;

    public NetworkManager(CraftPlayer player) {
        m = new EmbeddedChannel(new ChannelOutboundHandlerAdapter() {
            @Override public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) {
                try {
                    player.sendPacket(msg instanceof ByteBuf buf ? decode(new PacketDataSerializer(buf)) : PacketContainer.fromPacket(msg));
                    promise.setSuccess();
                } catch (RuntimeException e) {
                    Bukkit.getLogger().log(Level.SEVERE, "Could not write " + msg + " to " + player.getName(), e);
                    promise.setFailure(e);
                } finally {
                    ReferenceCountUtil.release(msg);
                }
            }
        });
    }

    public void a(Packet<?> packet) { m.writeAndFlush(packet); }

    private static PacketContainer decode(PacketDataSerializer in) {
        int id = in.readVarInt();
        PacketType type = PacketType.fromServer(id, null);
        if (type == null) throw new IllegalArgumentException("Hand-built packet with unknown id " + id);
        PacketContainer packet = new PacketContainer(type);
        Class<?>[] fields = type.fields();
        for (int i = 0; i < fields.length; i++) {
            Class<?> f = fields[i];
            packet.getModifier().write(i, f == int.class ? in.readVarInt() : f == double.class ? in.readDouble() : f == byte.class ? in.readByte()
                : f == boolean.class ? in.readBoolean() : readMetadata(in));
        }
        if (in.isReadable()) throw new IllegalArgumentException(type + " built by hand with " + in.readableBytes() + " bytes too many");
        return packet;
    }

    private static List<DataWatcher.b<?>> readMetadata(PacketDataSerializer in) {
        List<DataWatcher.b<?>> values = new ArrayList<>();
        for (DataWatcher.b<?> v = DataWatcher.b.read(in); v != null; v = DataWatcher.b.read(in)) values.add(v);
        return values;
    }
}
