// Stand-in for the server internals' net.minecraft.server.level.PlayerChunkMap (stubs/: not shipped with the plug-in).
package net.minecraft.server.level;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.World;
import org.bukkit.craftbukkit.v1_19_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;

public class PlayerChunkMap {
    private final World level;

    PlayerChunkMap(World level) { this.level = level; }

    /** Sends the packet to the players tracking the entity: every player of its level but itself. */
    public void a(Entity entity, Packet<?> packet) {
        // Distance is ignored here; the game sends only to players within the entity's tracking
        // range.
        for (Player p : level.getWorld().getPlayers()) {
            EntityPlayer handle = ((CraftPlayer) p).getHandle();
            if (handle != entity) handle.b.a(packet);
        }
    }
}
