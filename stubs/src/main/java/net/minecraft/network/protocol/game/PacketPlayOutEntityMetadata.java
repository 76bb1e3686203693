// Stand-in for the server internals' net.minecraft.network.protocol.game.PacketPlayOutEntityMetadata (stubs/: not shipped with the plug-in).
package net.minecraft.network.protocol.game;

import java.util.List;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.syncher.DataWatcher;

public class PacketPlayOutEntityMetadata implements Packet<Object> {
    private final int id;
    private final List<DataWatcher.b<?>> values;

    public PacketPlayOutEntityMetadata(int id, List<DataWatcher.b<?>> values) {
        this.id = id;
        this.values = List.copyOf(values);
    }

    /** Up to 1.19.2: the watcher's values (all of them here). */
    public PacketPlayOutEntityMetadata(int id, DataWatcher watcher, boolean all) {
        // The all flag is ignored here; in the game, false sends only the values that changed.
        this(id, watcher.c());
    }
}
