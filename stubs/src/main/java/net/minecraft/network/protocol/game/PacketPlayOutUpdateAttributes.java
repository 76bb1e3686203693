// Stand-in for the server internals' net.minecraft.network.protocol.game.PacketPlayOutUpdateAttributes (stubs/: not shipped with the plug-in).
package net.minecraft.network.protocol.game;

import java.util.Collection;
import java.util.List;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.ai.attributes.AttributeModifiable;

/** The attributes' values as they are when the packet is made ("max_health=1.0"). */
public class PacketPlayOutUpdateAttributes implements Packet<Object> {
    private final int id;
    private final List<String> attributes;

    public PacketPlayOutUpdateAttributes(int id, Collection<AttributeModifiable> attributes) {
        this.id = id;
        this.attributes = attributes.stream().map(AttributeModifiable::toString).toList();
    }
}
