// Stand-in for the server internals' net.minecraft.server.network.ServerPlayerConnection (stubs/: not shipped with the plug-in).
package net.minecraft.server.network;

import net.minecraft.network.protocol.Packet;

public interface ServerPlayerConnection {
    /** Sends a packet to the player. */
    void a(Packet<?> packet);
    /** 1.17 name of a(packet). */
    void sendPacket(Packet<?> packet);
}
