// Stand-in for the server internals' net.minecraft.server.network.PlayerConnection (stubs/: not shipped with the plug-in).
package net.minecraft.server.network;

import net.minecraft.network.NetworkManager;
import net.minecraft.network.protocol.Packet;
import org.bukkit.craftbukkit.v1_19_R3.entity.CraftPlayer;

/** A player's game connection, over its network manager. */
public class PlayerConnection implements ServerPlayerConnection {
    private final NetworkManager h;

    public PlayerConnection(CraftPlayer player) { this.h = new NetworkManager(player); }

    @Override public void a(Packet<?> packet) { h.a(packet); }
    @Override public void sendPacket(Packet<?> packet) { a(packet); }
}
