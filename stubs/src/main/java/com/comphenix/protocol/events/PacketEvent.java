// Stand-in for ProtocolLib's com.comphenix.protocol.events.PacketEvent (stubs/: not shipped with the plug-in).
package com.comphenix.protocol.events;

import com.comphenix.protocol.PacketType;
import org.bukkit.entity.Player;

/** One packet passing between a player and the server; a cancelled one goes no further. */
public class PacketEvent {
    private PacketContainer packet;
    private final Player player;
    private boolean cancelled;

    public PacketEvent(PacketContainer packet, Player player) {
        this.packet = packet;
        this.player = player;
    }

    public PacketContainer getPacket() { return packet; }
    public void setPacket(PacketContainer packet) { this.packet = packet; }
    public PacketType getPacketType() { return packet.getType(); }
    public Player getPlayer() { return player; }
    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }
}
