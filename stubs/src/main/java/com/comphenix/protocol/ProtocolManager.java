// Stand-in for ProtocolLib's com.comphenix.protocol.ProtocolManager (stubs/: not shipped with the plug-in).
package com.comphenix.protocol;

import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.events.PacketListener;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import org.bukkit.craftbukkit.v1_19_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;

/**
 * Packet listeners, called in priority order (LOWEST first, MONITOR last) for the packets of their
 * types: server packets on their way to a player, client packets on their way to the server.
 */
public class ProtocolManager {
    private final List<PacketListener> listeners = new CopyOnWriteArrayList<>();

    public void addPacketListener(PacketListener listener) {
        listeners.add(listener);
        listeners.sort(Comparator.comparing(PacketListener::getPriority));
    }

    public void removePacketListener(PacketListener listener) { listeners.remove(Objects.requireNonNull(listener, "listener")); }

    public PacketContainer createPacket(PacketType type) { return new PacketContainer(type); }

    /** Sends the packet to the player: through the sending listeners, then onto the player's connection. */
    public void sendServerPacket(Player player, PacketContainer packet) {
        ((CraftPlayer) player).sendPacket(packet);
    }

    /** Server-internal: the sending listeners see a server packet; the packet to write, null when cancelled. */
    public PacketContainer onSending(Player player, PacketContainer packet) { return fire(player, packet, true); }

    /**
     * A client packet as the player's client would send it: the receiving listeners see it on a network
     * thread, as on a real server (this waits for them); false when cancelled.
     */
    public boolean receiveClientPacket(Player player, PacketContainer packet) {
        // This stub returns whether the packet passed the listeners, unlike ProtocolLib, whose
        // receiveClientPacket returns nothing.
        boolean[] passed = new boolean[1];
        Thread network = new Thread(() -> passed[0] = fire(player, packet, false) != null, "Netty Server IO");
        network.start();
        try {
            network.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return passed[0];
    }

    private PacketContainer fire(Player player, PacketContainer packet, boolean sending) {
        PacketEvent event = new PacketEvent(packet, player);
        for (PacketListener l : listeners) {
            if (!l.getTypes().contains(packet.getType()) || !l.getPlugin().isEnabled()) continue;
            try {
                if (sending) l.onPacketSending(event);
                else l.onPacketReceiving(event);
            } catch (RuntimeException e) {
                l.getPlugin().getLogger().log(Level.SEVERE, "Packet listener failed on " + packet.getType(), e);
            }
        }
        return event.isCancelled() ? null : event.getPacket();
    }
}
