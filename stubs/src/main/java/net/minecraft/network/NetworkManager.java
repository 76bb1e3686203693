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
import net.minecraft.SharedConstants;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.syncher.DataWatcher;
import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.v1_19_R3.entity.CraftPlayer;

/**
 * A player's channel. A server packet written to it reaches the player as a ProtocolLib packet
 * container (CraftPlayer.sendPacket, through ProtocolLib's listeners). The bytes of a hand-built
 * teleport or metadata packet (its id in the running version first) are read into one too, but pass
 * no listener, as ProtocolLib only sees packet objects.
 */
public class NetworkManager {
    public final Channel m;

    public NetworkManager(CraftPlayer player) {
        m = new EmbeddedChannel(new ChannelOutboundHandlerAdapter() {
            @Override public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) {
                try {
                    if (msg instanceof ByteBuf buf) player.record(decode(new PacketDataSerializer(buf)));
                    else player.sendPacket(PacketContainer.fromPacket(msg));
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
        // The teleport and metadata ids of 1.17.1, 1.18.2, 1.19.2, 1.19.3 and 1.19.4
        int version = List.of(756, 758, 760, 761, 762).indexOf(SharedConstants.c());
        PacketType type = id == new int[] {97, 98, 102, 100, 104}[version] ? PacketType.Play.Server.ENTITY_TELEPORT
            : id == new int[] {77, 77, 80, 78, 82}[version] ? PacketType.Play.Server.ENTITY_METADATA : null;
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
