// Stand-in for ProtocolLib's com.comphenix.protocol.events.PacketAdapter (stubs/: not shipped with the plug-in).
package com.comphenix.protocol.events;

import com.comphenix.protocol.PacketType;
import java.util.Set;
import org.bukkit.plugin.Plugin;

/** A packet listener of a plug-in, for the given types, that ignores what it does not override. */
public abstract class PacketAdapter implements PacketListener {
    protected Plugin plugin;
    private final ListenerPriority priority;
    private final Set<PacketType> types;

    public PacketAdapter(Plugin plugin, ListenerPriority priority, PacketType... types) {
        this.plugin = plugin;
        this.priority = priority;
        this.types = Set.of(types);
    }

    public PacketAdapter(AdapterParameteters params) {
        this(params.plugin, params.priority, params.types);
    }

    public static AdapterParameteters params() { return new AdapterParameteters(); }

    @Override public void onPacketSending(PacketEvent event) {}
    @Override public void onPacketReceiving(PacketEvent event) {}
    @Override public Plugin getPlugin() { return plugin; }
    @Override public ListenerPriority getPriority() { return priority; }
    @Override public Set<PacketType> getTypes() { return types; }

    /** The adapter's settings, set one by one (NORMAL priority unless set). */
    public static class AdapterParameteters {
        private Plugin plugin;
        private ListenerPriority priority = ListenerPriority.NORMAL;
        private PacketType[] types = new PacketType[0];

        public AdapterParameteters plugin(Plugin plugin) { this.plugin = plugin; return this; }
        public AdapterParameteters types(PacketType... types) { this.types = types; return this; }
        public AdapterParameteters listenerPriority(ListenerPriority priority) { this.priority = priority; return this; }
    }
}
