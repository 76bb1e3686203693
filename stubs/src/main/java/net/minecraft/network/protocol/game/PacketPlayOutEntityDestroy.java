// Stand-in for the server internals' net.minecraft.network.protocol.game.PacketPlayOutEntityDestroy (stubs/: not shipped with the plug-in).
package net.minecraft.network.protocol.game;

import java.util.List;
import java.util.stream.IntStream;
import net.minecraft.network.protocol.Packet;

public class PacketPlayOutEntityDestroy implements Packet<Object> {
    private final List<Integer> ids;

    public PacketPlayOutEntityDestroy(int... ids) {
        this.ids = IntStream.of(ids).boxed().toList();
    }
}
