// Stand-in for the server internals' net.minecraft.server.level.EntityPlayer (stubs/: not shipped with the plug-in).
package net.minecraft.server.level;

import net.minecraft.server.network.PlayerConnection;
import net.minecraft.world.entity.EntityLiving;
import net.minecraft.world.entity.EntityTypes;
import org.bukkit.craftbukkit.v1_19_R3.CraftWorld;
import org.bukkit.craftbukkit.v1_19_R3.entity.CraftPlayer;

public class EntityPlayer extends EntityLiving {
    /** The connection. */
    public PlayerConnection b;

    public EntityPlayer(CraftPlayer player) {
        super(EntityTypes.PLAYER, ((CraftWorld) player.getWorld()).getHandle(), player);
        b = new PlayerConnection(player);
    }
}
