package ia.nms.packets;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;

import ia.core.ListenerRegistry;

import java.util.Map;
import java.util.WeakHashMap;

import org.bukkit.craftbukkit.v1_19_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Set-slot packets for a player's open window.
 */
public class SlotPacketSender {
    private static final SlotPacketSender instance = new SlotPacketSender();
    /**
     * Weak keys: a player's entry goes once the Player object is no longer held elsewhere, so
     * nothing is removed on quit.
     */
    private final Map<Player, Integer> windowIds = new WeakHashMap<>();

    public static SlotPacketSender getInstance() {
        return instance;
    }

    /**
     * Takes the id of the window the player has open, for the packets that follow.
     */
    public void prepare(Player player) {
        // Must be called after the window opens: the id is read at that moment and kept for later
        // packets.
        windowIds.put(player, ((CraftPlayer) player).getOpenInventory().getWindowId());
    }

    /**
     * The item shown in a slot of the window (0 the result, then the grid).
     */
    public static void sendSlot(Player player, ItemStack item, int slot) {
        PacketContainer packet = new PacketContainer(PacketType.Play.Server.SET_SLOT);
        // With no prepare() for the player, window 0 is used.
        packet.getIntegers().write(0, instance.windowIds.getOrDefault(player, 0)).write(2, slot);
        packet.getItemModifier().write(0, item);
        ListenerRegistry.sendPacket(player, packet);
    }
}
