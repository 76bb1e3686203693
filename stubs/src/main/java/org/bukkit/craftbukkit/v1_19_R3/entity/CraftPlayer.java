// Stand-in for CraftBukkit's org.bukkit.craftbukkit.v1_19_R3.entity.CraftPlayer (stubs/: not shipped with the plug-in).
package org.bukkit.craftbukkit.v1_19_R3.entity;

import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;
import com.comphenix.protocol.events.PacketContainer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import net.minecraft.server.level.EntityPlayer;
import net.minecraft.world.entity.Entity;
import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_19_R3.inventory.CraftInventoryPlayer;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/** An offline-mode player (UUID from the name) with no client: messages sent to it are kept in order. */
public class CraftPlayer extends CraftLivingEntity implements Player {
    private final String name;
    private final CraftInventoryPlayer inventory = new CraftInventoryPlayer();
    private final List<String> receivedMessages = new ArrayList<>();
    private final List<PacketContainer> sentPackets = new ArrayList<>();
    private final Set<String> permissions = new HashSet<>();
    private ItemStack cursor;
    private GameMode gameMode = GameMode.SURVIVAL;
    private boolean op;

    public CraftPlayer(String name, Location location) {
        super(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), location);
        this.name = name;
    }

    @Override public EntityPlayer getHandle() { return (EntityPlayer) super.getHandle(); }
    @Override protected Entity createHandle() { return new EntityPlayer(this); }
    @Override public String getName() { return name; }
    @Override public EntityType getType() { return EntityType.PLAYER; }
    @Override public PlayerInventory getInventory() { return inventory; }
    @Override public ItemStack getItemInHand() { return inventory.getItemInMainHand(); }
    @Override public ItemStack getItemOnCursor() { return cursor == null ? new ItemStack(Material.AIR) : cursor; }
    @Override public void setItemOnCursor(ItemStack item) { cursor = item == null ? null : item.clone(); }
    @Override public GameMode getGameMode() { return gameMode; }
    @Override public void setGameMode(GameMode mode) { gameMode = mode; }
    @Override public boolean isOnline() { return Bukkit.getPlayer(getUniqueId()) == this; }
    @Override public boolean isValid() { return isOnline() && super.isValid(); }
    @Override public boolean isOp() { return op; }
    @Override public void setOp(boolean value) { op = value; }

    /** Ops have every permission; others those granted with {@link #setPermission}. */
    @Override public boolean hasPermission(String permission) { return op || permissions.contains(permission); }

    public void setPermission(String permission, boolean value) {
        if (value) permissions.add(permission);
        else permissions.remove(permission);
    }

    @Override public synchronized void sendMessage(String message) { receivedMessages.add(message); }

    /** What was sent to this player so far, oldest first. */
    public synchronized List<String> getReceivedMessages() { return List.copyOf(receivedMessages); }

    /**
     * Writes a server packet to this player's connection: the sending listeners of an enabled ProtocolLib
     * see it first (and may cancel or replace it), then a copy of it is kept in order.
     */
    public void sendPacket(PacketContainer packet) {
        ProtocolManager protocol = ProtocolLibrary.getProtocolManager();
        PacketContainer out = protocol == null ? packet : protocol.onSending(this, packet);
        if (out != null) record(out);
    }

    /** Server-internal: keeps a copy of a packet written to this player. */
    public synchronized void record(PacketContainer packet) { sentPackets.add(packet.shallowClone()); }

    /** The server packets written to this player so far, oldest first. */
    public synchronized List<PacketContainer> getSentPackets() { return List.copyOf(sentPackets); }

    @Override public String toString() { return "CraftPlayer{name=" + name + "}"; }
}
