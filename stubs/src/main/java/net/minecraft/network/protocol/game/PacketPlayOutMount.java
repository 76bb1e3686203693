// Stand-in for the server internals' net.minecraft.network.protocol.game.PacketPlayOutMount (stubs/: not shipped with the plug-in).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

/** A vehicle and its passengers, as they are when the packet is made. */
public class PacketPlayOutMount implements Packet<Object> {
    private final int vehicle;
    private final int[] passengers;

    public PacketPlayOutMount(Entity vehicle) {
        this.vehicle = vehicle.af();
        this.passengers = vehicle.passengers().stream().mapToInt(Entity::af).toArray();
    }
}
