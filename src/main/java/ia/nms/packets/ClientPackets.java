package ia.nms.packets;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.BlockPosition;

import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

/**
 * Packets shown to one player's client only: the server's state does not change.
 */
public class ClientPackets {
    /**
     * The crack overlay (stage 0-9, -1 none) on the block at pos, as broken by the entity breakerId.
     */
    public static void sendBlockBreakAnimation(Player player, Vector pos, int stage, int breakerId) {
        // The server's block state does not change; only this client draws the cracks.
        PacketContainer packet = new PacketContainer(PacketType.Play.Server.BLOCK_BREAK_ANIMATION);
        // Integers in order: the breaker's entity id, then the stage.
        packet.getIntegers().write(0, breakerId).write(1, stage);
        // getBlock* floors, so x -0.5 lands in block -1.
        packet.getBlockPositionModifier().write(0, new BlockPosition(pos.getBlockX(), pos.getBlockY(), pos.getBlockZ()));
        ProtocolLibrary.getProtocolManager().sendServerPacket(player, packet);
    }

    /**
     * An effect on the player as its client sees it; a duration of -1 lasts until removed.
     */
    public static void sendPotionEffect(Player player, PotionEffectType type, byte amplifier, byte duration, byte flags) {
        PacketContainer packet = new PacketContainer(PacketType.Play.Server.ENTITY_EFFECT);
        // The byte is widened to int: durations stop at 127 ticks, and -1 stays -1.
        packet.getIntegers().write(0, player.getEntityId()).write(1, (int) duration);
        packet.getEffectTypes().write(0, type);
        // The amplifier is the first byte, the flags the second.
        packet.getBytes().write(0, amplifier).write(1, flags);
        ProtocolLibrary.getProtocolManager().sendServerPacket(player, packet);
    }

    public static void removePotionEffect(Player player, PotionEffectType type) {
        // The client is told only which effect to drop from this player's own entity.
        PacketContainer packet = new PacketContainer(PacketType.Play.Server.REMOVE_ENTITY_EFFECT);
        packet.getIntegers().write(0, player.getEntityId());
        packet.getEffectTypes().write(0, type);
        ProtocolLibrary.getProtocolManager().sendServerPacket(player, packet);
    }
}
