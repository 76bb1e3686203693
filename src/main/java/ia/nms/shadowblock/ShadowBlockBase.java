package ia.nms.shadowblock;

import com.comphenix.protocol.events.PacketContainer;

import ia.core.ListenerRegistry;
import ia.core.PositionData;
import ia.core.Viewer;

import java.util.List;

import org.bukkit.entity.Player;

/**
 * A client-only barrier block that follows a point of a model, so players collide with it; each
 * server revision has its own subclass.
 */
public abstract class ShadowBlockBase {
    protected PositionData position;
    protected PacketContainer teleportPacket;

    public abstract void sendSpawn(List<Viewer> viewers);

    public abstract void sendDestroy(List<Viewer> viewers);

    public abstract void moveTo(double x, double y, double z, List<Viewer> viewers);

    /**
     * This is the one overridable route through which a subclass can send its packets.
     */
    public void sendPacket(Player player, PacketContainer packet) {
        ListenerRegistry.sendPacket(player, packet);
    }
}
