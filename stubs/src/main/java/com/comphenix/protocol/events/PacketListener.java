// Stand-in for ProtocolLib's com.comphenix.protocol.events.PacketListener (stubs/: not shipped with the plug-in).
package com.comphenix.protocol.events;

import com.comphenix.protocol.PacketType;
import java.util.Set;
import org.bukkit.plugin.Plugin;

public interface PacketListener {
    /** A server packet on its way to a player. */
    void onPacketSending(PacketEvent event);
    /** A client packet on its way to the server. */
    void onPacketReceiving(PacketEvent event);
    Plugin getPlugin();
    ListenerPriority getPriority();
    Set<PacketType> getTypes();
}
