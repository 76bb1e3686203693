// Stand-in for CraftBukkit's org.bukkit.craftbukkit.v1_19_R3.entity.CraftPlayer (stubs/: not shipped with the plug-in).
package org.bukkit.craftbukkit.v1_19_R3.entity;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.reflect.StructureModifier;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import net.minecraft.server.level.EntityPlayer;
import net.minecraft.world.entity.Entity;
import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Instrument;
import org.bukkit.Location;
import org.bukkit.Note;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.block.data.BlockData;
import org.bukkit.craftbukkit.v1_19_R3.block.data.CraftBlockData;
import org.bukkit.craftbukkit.v1_19_R3.inventory.CraftInventoryMerchant;
import org.bukkit.craftbukkit.v1_19_R3.inventory.CraftInventoryPlayer;
import org.bukkit.craftbukkit.v1_19_R3.inventory.CraftInventoryView;
import org.bukkit.craftbukkit.v1_19_R3.inventory.CraftMerchant;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Merchant;
import org.bukkit.inventory.PlayerInventory;

/**
 * An offline-mode player (UUID from the name) with no client: what its client would be sent (messages,
 * sounds, particles) is kept in order as lines ("message TEXT", "sound ...", "particle ...").
 */
public class CraftPlayer extends CraftLivingEntity implements Player {
    private final String name;
    private final CraftInventoryPlayer inventory = new CraftInventoryPlayer();
    private final List<String> received = new ArrayList<>();
    private final List<PacketContainer> sentPackets = new ArrayList<>();
    private final Set<String> permissions = new HashSet<>();
    private ItemStack cursor;
    /** The player's own inventory window (id 0, with the 2x2 grid), and the container window open, if any. */
    private final CraftInventoryView inventoryView = new CraftInventoryView(this, InventoryType.CRAFTING, 0);
    private CraftInventoryView openView;
    private int lastWindowId;
    private final Set<NamespacedKey> recipeBook = new HashSet<>();
    private GameMode gameMode = GameMode.SURVIVAL;
    private boolean op;
    private boolean sneaking;
    private int foodLevel = 20;
    private float saturation = 5;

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
    @Override public CraftInventoryView getOpenInventory() { return openView != null ? openView : inventoryView; }
    @Override public void closeInventory() { getOpenInventory().close(); }
    @Override public boolean discoverRecipe(NamespacedKey recipe) { return recipeBook.add(recipe); }

    /** Opens a new window of a block of that type (closing the container open): "window open TYPE"; CRAFTING is the player's own inventory. */
    public CraftInventoryView openInventory(InventoryType type) {
        if (type == InventoryType.CRAFTING) return inventoryView;
        open(new CraftInventoryView(this, type, nextWindowId()));
        receive("window open " + type);
        return openView;
    }

    private void open(CraftInventoryView view) {
        if (openView != null) openView.close();
        openView = view;
    }

    private int nextWindowId() { return lastWindowId = lastWindowId % 100 + 1; }

    /** The window was closed: a container is gone ("window close TYPE"), the own inventory stays. */
    public void closed(CraftInventoryView view) {
        if (view != openView) return;
        receive("window close " + view.getType());
        openView = null;
    }

    /** A WINDOW_ITEMS packet: the open window's slots and the cursor. */
    @Override public void updateInventory() {
        CraftInventoryView view = getOpenInventory();
        PacketContainer packet = new PacketContainer(PacketType.Play.Server.WINDOW_ITEMS);
        packet.getIntegers().write(0, view.getWindowId());
        // Only the top inventory's slots go in the packet; the game's window packet also lists the
        // player's own inventory slots.
        packet.getModifier().write(2, Arrays.asList(view.getTopInventory().getContents()));
        packet.getItemModifier().write(0, getItemOnCursor());
        sendPacket(packet);
    }

    @Override public GameMode getGameMode() { return gameMode; }

    /** Opens the trading window (closing the container open): "window open MERCHANT title, N trades". */
    @Override public InventoryView openMerchant(Merchant merchant, boolean force) {
        // force is ignored here; CraftBukkit returns null without force when another player is
        // already trading with the merchant.
        open(new CraftInventoryView(this, new CraftInventoryMerchant(merchant), nextWindowId()));
        receive("window open MERCHANT " + ((CraftMerchant) merchant).getTitle() + ", " + merchant.getRecipes().size() + " trades");
        return openView;
    }

    @Override public void setGameMode(GameMode mode) { gameMode = mode; }
    @Override public int getFoodLevel() { return foodLevel; }
    @Override public void setFoodLevel(int value) { foodLevel = value; }
    @Override public float getSaturation() { return saturation; }
    @Override public void setSaturation(float value) { saturation = Math.min(value, foodLevel); }
    @Override public boolean isSneaking() { return sneaking; }
    @Override public void setSneaking(boolean sneak) { sneaking = sneak; }
    @Override public boolean isOnline() { return Bukkit.getPlayer(getUniqueId()) == this; }
    @Override public boolean isValid() { return isOnline() && super.isValid(); }
    @Override public boolean isOp() { return op; }
    /**
     * An op has every permission here, even one whose Bukkit default is false, which Bukkit
     * withholds from ops.
     */
    @Override public void setOp(boolean value) { op = value; }

    /** Ops have every permission; others those granted with {@link #setPermission}. */
    @Override public boolean hasPermission(String permission) { return op || permissions.contains(permission); }

    public void setPermission(String permission, boolean value) {
        if (value) permissions.add(permission);
        else permissions.remove(permission);
    }

    @Override public void playNote(Location l, Instrument instrument, Note note) {
        playSound(l, "minecraft:block.note_block." + CraftBlockData.INSTRUMENTS.get(instrument.ordinal()), SoundCategory.RECORDS, 3, (float) Math.pow(2, (note.getId() - 12) / 12.0));
    }

    @Override public void sendBlockChange(Location l, BlockData data) {
        // Only a line is kept here, no packet, unlike CraftBukkit, which sends a block-change
        // packet.
        receive("block " + l.getBlockX() + "," + l.getBlockY() + "," + l.getBlockZ() + " " + data.getAsString());
    }

    /** A system message: a system chat packet with the text as a JSON chat component. */
    @Override public void sendMessage(String message) {
        PacketContainer packet = new PacketContainer(PacketType.Play.Server.SYSTEM_CHAT);
        packet.getStrings().write(0, new JsonPrimitive(message).toString());
        sendPacket(packet);
    }

    /** A player's chat message: a player chat packet with the signed body and no unsigned content. */
    public void sendChat(Player sender, String message) {
        PacketContainer packet = new PacketContainer(PacketType.Play.Server.CHAT);
        packet.getModifier().write(0, sender.getUniqueId()).write(1, message).write(3, new JsonPrimitive(sender.getName()).toString());
        sendPacket(packet);
    }

    @Override public void playSound(Location l, Sound sound, float volume, float pitch) { playSound(l, sound, SoundCategory.MASTER, volume, pitch); }
    @Override public void playSound(Location l, String sound, float volume, float pitch) { playSound(l, sound, SoundCategory.MASTER, volume, pitch); }
    @Override public void playSound(Location l, Sound sound, SoundCategory category, float volume, float pitch) { playSound(l, sound.getKey().toString(), category, volume, pitch); }

    @Override public void playSound(Location l, String sound, SoundCategory category, float volume, float pitch) {
        // Only a line is kept, without going through sendPacket, so ProtocolLib listeners never
        // see sounds; CraftBukkit sends a sound packet.
        receive(String.format(Locale.ROOT, "sound %s %s at %s volume %.2f pitch %.2f", sound, category, at(l.getX(), l.getY(), l.getZ()), volume, pitch));
    }

    @Override public void stopSound(String sound) { receive("sound stop " + sound); }

    @Override public void spawnParticle(Particle particle, Location l, int count) { spawnParticle(particle, l, count, 0, 0, 0, 1); }

    @Override public void spawnParticle(Particle particle, Location l, int count, double dx, double dy, double dz, double extra) {
        spawnParticle(particle, l.getX(), l.getY(), l.getZ(), count, dx, dy, dz, extra);
    }

    @Override public void spawnParticle(Particle particle, double x, double y, double z, int count, double dx, double dy, double dz, double extra) {
        // Particles too are kept as a line only, never as a packet.
        receive(String.format(Locale.ROOT, "particle %s x%d at %s offset %.2f,%.2f,%.2f extra %.2f", particle, count, at(x, y, z), dx, dy, dz, extra));
    }

    /** "x,y,z" with two decimals. */
    public static String at(double x, double y, double z) { return String.format(Locale.ROOT, "%.2f,%.2f,%.2f", x, y, z); }

    /** Records a line of what the client was sent. */
    public synchronized void receive(String line) { received.add(line); }

    /** Everything sent to this player so far, oldest first. */
    public synchronized List<String> getReceived() { return List.copyOf(received); }

    /** The messages sent to this player so far, oldest first. */
    public synchronized List<String> getReceivedMessages() {
        return received.stream().filter(l -> l.startsWith("message ")).map(l -> l.substring(8)).toList();
    }

    /**
     * Writes a server packet to this player's connection: the sending listeners of an enabled ProtocolLib
     * see it first (and may cancel or replace it), then a copy of it is kept in order. The client shows a
     * chat packet as a message line: "<sender> text" for player chat (the unsigned content when set).
     */
    public void sendPacket(PacketContainer packet) {
        ProtocolManager protocol = ProtocolLibrary.getProtocolManager();
        PacketContainer out = protocol == null ? packet : protocol.onSending(this, packet);
        if (out == null) return;
        record(out);
        StructureModifier<String> texts = out.getStrings();
        if (out.getType() == PacketType.Play.Server.SYSTEM_CHAT) receive("message " + plain(JsonParser.parseString(texts.read(0))));
        if (out.getType() == PacketType.Play.Server.CHAT) {
            receive("message <" + plain(JsonParser.parseString(texts.read(2))) + "> "
                + (texts.read(1) == null ? texts.read(0) : plain(JsonParser.parseString(texts.read(1)))));
        }
    }

    /** The text of a chat component: a string, or an object's "text" then its "extra" parts, or an array's parts. */
    private static String plain(JsonElement component) {
        if (component.isJsonPrimitive()) return component.getAsString();
        StringBuilder text = new StringBuilder();
        JsonObject object = component.isJsonObject() ? component.getAsJsonObject() : null;
        if (object != null && object.has("text")) text.append(object.get("text").getAsString());
        JsonElement parts = object == null ? component : object.get("extra");
        if (parts != null) parts.getAsJsonArray().forEach(part -> text.append(plain(part)));
        return text.toString();
    }

    /** Server-internal: keeps a copy of a packet written to this player. */
    public synchronized void record(PacketContainer packet) { sentPackets.add(packet.shallowClone()); }

    /** The server packets written to this player so far, oldest first. */
    public synchronized List<PacketContainer> getSentPackets() { return List.copyOf(sentPackets); }

    @Override public String toString() { return "CraftPlayer{name=" + name + "}"; }
}
