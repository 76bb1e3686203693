/*
 * Shows a client-side armor stand riding an area effect cloud and drives all of their traffic as
 * packets sent straight to viewers. The constructor builds both entities, records their ids and
 * starting positions, and takes the stand's pose and flags entries from its watcher so later
 * updates can change and send only those entries. showTo and showToAll spawn the stand and then
 * the cloud and mount one on the other. The equipment methods cache one packet per model data.
 * sendMovement, sendPoseUpdate and sendFlags push changes, choosing per viewer between hand-built
 * raw buffers and ProtocolLib containers reused across calls. Positions, dirty flags, caches and
 * the reusable containers are state shared with ArmorStandBase.
 */
package ia.nms.armorstand.impl;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import com.google.common.collect.ImmutableList;
import com.mojang.datafixers.util.Pair;

import dev.lone.itemsadder.Main;

import ia.core.EmoteManager;
import ia.core.PositionData;
import ia.core.Settings;
import ia.core.Viewer;
import ia.nms.armorstand.ArmorStandBase;
import ia.nms.NmsPackets.SlotMapper;
import ia.nms.packet.PacketDispatcher;
import ia.nms.reflect.FieldAccess;

import io.netty.buffer.Unpooled;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.SharedConstants;
import net.minecraft.core.Vector3f;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.PacketDataSerializer;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.PacketPlayOutEntityDestroy;
import net.minecraft.network.protocol.game.PacketPlayOutEntityEquipment;
import net.minecraft.network.protocol.game.PacketPlayOutEntityMetadata;
import net.minecraft.network.protocol.game.PacketPlayOutMount;
import net.minecraft.network.protocol.game.PacketPlayOutSpawnEntity;
import net.minecraft.network.protocol.game.PacketPlayOutUpdateAttributes;
import net.minecraft.network.syncher.DataWatcher;
import net.minecraft.server.level.WorldServer;
import net.minecraft.server.network.ServerPlayerConnection;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityAreaEffectCloud;
import net.minecraft.world.entity.EnumItemSlot;
import net.minecraft.world.entity.ai.attributes.GenericAttributes;
import net.minecraft.world.entity.decoration.EntityArmorStand;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_18_R2.CraftWorld;
import org.bukkit.craftbukkit.v1_18_R2.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_18_R2.inventory.CraftItemStack;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

/**
 * Fills in the version-specific packet work for ArmorStandBase; standPosition, cloudPosition, the
 * ids, the dirty flags and the caches used here live in the base class.
 */
public class v1_18_R2
extends ArmorStandBase {
    /**
     * The displayed stand; equipment, metadata, attribute and stand teleport packets all address
     * its id.
     */
    private final EntityArmorStand armorStand;
    /**
     * Carrier for the stand; it is spawned second, mounted with the stand as passenger, and
     * teleported on every movement update.
     */
    private final EntityAreaEffectCloud vehicle;
    /**
     * Built once with both ids, so hideFrom removes stand and cloud with a single packet.
     */
    private final PacketPlayOutEntityDestroy destroyPacket;
    /**
     * One-element lists prebuilt so sendMetadata sends only the pose or only the flags entry, not
     * the whole watcher.
     */
    private final ImmutableList poseItems;
    private final ImmutableList flagsItems;
    /**
     * Taken from the stand's own watcher map, which is the same object passed to the full metadata
     * packets in showTo, so a pose set here also shows in later spawns.
     */
    private final DataWatcher.Item poseItem;
    private final DataWatcher.Item flagsItem;
    /**
     * Resolved once from the Bukkit slot; every equipment packet uses it, and it decides which
     * pose entry poseItem points at.
     */
    private final EnumItemSlot slot;

    /**
     * Both entities are built at the given location; marker goes straight to the stand and
     * usePlayerSkin to the base class.
     */
    public v1_18_R2(Location location, EquipmentSlot slot, boolean usePlayerSkin, boolean marker) {
        super(location, usePlayerSkin);
        WorldServer worldServer = ((CraftWorld)location.getWorld()).getHandle();
        this.armorStand = new EntityArmorStand(worldServer, location.getX(), location.getY(), location.getZ());
        // Read back from the new entity rather than from location, so the tracked start matches
        // the entity's own coordinates.
        this.standPosition = new PositionData(this.armorStand.cV().b, this.armorStand.cV().c, this.armorStand.cV().d);
        this.standId = this.armorStand.ae();
        this.armorStand.e(true);
        this.armorStand.n(false);
        this.armorStand.j(true);
        this.armorStand.s(true);
        this.armorStand.t(marker);
        this.armorStand.o(0.0f);
        this.armorStand.p(0.0f);
        this.vehicle = new EntityAreaEffectCloud(worldServer, location.getX(), location.getY(), location.getZ());
        this.cloudId = this.vehicle.ae();
        this.cloudPosition = new PositionData(this.vehicle.cV().b, this.vehicle.cV().c, this.vehicle.cV().d);
        this.vehicle.S = Integer.MIN_VALUE;
        this.vehicle.b(-1);
        this.vehicle.d(Integer.MIN_VALUE);
        this.vehicle.a(0.0f);
        this.vehicle.a(new Color(0, 0, 0, 0).getRGB());
        this.vehicle.j(true);
        this.cloudData = this.vehicle.bq();
        // Each of the four position sets gets its own copy, so writing the host's self positions
        // never moves what other viewers receive.
        this.selfCloudPosition = this.cloudPosition.copy();
        this.selfStandPosition = this.standPosition.copy();
        this.otherCloudPosition = this.cloudPosition.copy();
        this.otherStandPosition = this.standPosition.copy();
        // Holds both ids, stand first, which is why one packet can hide the pair.
        this.destroyPacket = new PacketPlayOutEntityDestroy(new int[]{this.armorStand.ae(), this.vehicle.ae()});
        this.slot = EnumItemSlot.a(SlotMapper.toSlotName(slot));
        // Reads the watcher's item map directly to update single entries later
        Int2ObjectMap int2ObjectMap = (Int2ObjectMap)FieldAccess.getFieldValue(FieldAccess.findField(DataWatcher.class, Int2ObjectMap.class), this.armorStand.ai());
        // Any slot other than EnumItemSlot.a uses the index of EntityArmorStand.bH; EnumItemSlot.a
        // uses bK.
        this.poseItem = (DataWatcher.Item)int2ObjectMap.get(this.slot != EnumItemSlot.a ? EntityArmorStand.bH.a()  : EntityArmorStand.bK.a());
        // Index 0 is the shared entity flags byte; sendFlags toggles its lowest bit.
        this.flagsItem = (DataWatcher.Item)int2ObjectMap.get(0);
        this.poseItems = ImmutableList.of(this.poseItem);
        this.flagsItems = ImmutableList.of(this.flagsItem);
    }

    @Override
    public int getId() {
        // Same value stored in standId by the constructor.
        return this.armorStand.ae();
    }

    @Override
    public Vector getPosition() {
        // A new Vector on each call, read from the stand entity's cg field rather than from
        // standPosition.
        return new Vector(this.armorStand.cg.b(), this.armorStand.cg.c(), this.armorStand.cg.d());
    }

    @Override
    public void setPose(float x, float y, float z) {
        // An equal pose returns early without setting poseDirty, so calling setPose(0, 90, 0)
        // twice leaves the second call with nothing for sendPoseUpdate to send.
        Vector3f vector3f = (Vector3f)this.poseItem.b();
        if (vector3f.b() == x && vector3f.c() == y && vector3f.d() == z) {
            return;
        }
        this.poseItem.a(new Vector3f(x, y, z));
        this.poseDirty = true;
    }

    @Override
    public void setYaw(float yaw) {
        // The base class keeps the yaw used by movement packets; the stand also gets it through
        // its aZ field and the o setter, which the constructor set to 0.0f.
        super.setYaw(yaw);
        this.armorStand.aZ = yaw;
        this.armorStand.o(yaw);
    }

    private PacketPlayOutSpawnEntity spawnPacket(Entity entity, PositionData location) {
        // Coordinates come from the PositionData argument, not from the entity, so spawns use the
        // tracked position.
        return new PacketPlayOutSpawnEntity(entity.ae(), entity.cm(), location.x, location.y, location.z, entity.do__2(), entity.dn(), entity.ad(), 0, entity.da());
    }

    @Override
    public void showToAll(List<Viewer> updateTargets) {
        // All five packets are built once and the same objects go to every active viewer.
        PacketPlayOutSpawnEntity packetPlayOutSpawnEntity = this.spawnPacket(this.armorStand, this.standPosition);
        PacketPlayOutEntityMetadata packetPlayOutEntityMetadata = new PacketPlayOutEntityMetadata(this.armorStand.ae(), this.armorStand.ai(), true);
        PacketPlayOutSpawnEntity packetPlayOutSpawnEntity2 = this.spawnPacket(this.vehicle, this.cloudPosition);
        PacketPlayOutEntityMetadata packetPlayOutEntityMetadata2 = new PacketPlayOutEntityMetadata(this.vehicle.ae(), this.vehicle.ai(), true);
        // au is assigned before the mount packet is built from the vehicle, so the packet is made
        // after the stand is in that list.
        this.vehicle.au = ImmutableList.of(this.armorStand);
        PacketPlayOutMount packetPlayOutMount = new PacketPlayOutMount(this.vehicle);
        int i = 0;
        int length = updateTargets.size();
        // Per viewer the order is stand spawn, stand metadata, cloud spawn, cloud metadata, mount;
        // the mount comes last because it names both ids, which the client knows only after both
        // spawns.
        while (i < length) {
            Viewer player = updateTargets.get(i);
            if (player.isActive()) {
                this.sendPacket(player.player, packetPlayOutSpawnEntity);
                this.sendPacket(player.player, packetPlayOutEntityMetadata);
                this.sendPacket(player.player, packetPlayOutSpawnEntity2);
                this.sendPacket(player.player, packetPlayOutEntityMetadata2);
                this.sendPacket(player.player, packetPlayOutMount);
            }
            ++i;
        }
    }

    @Override
    public void showTo(Viewer player) {
        // Same five packets and order as showToAll for one viewer, but sent without an isActive
        // check.
        PacketPlayOutSpawnEntity packetPlayOutSpawnEntity = this.spawnPacket(this.armorStand, this.standPosition);
        PacketPlayOutEntityMetadata packetPlayOutEntityMetadata = new PacketPlayOutEntityMetadata(this.armorStand.ae(), this.armorStand.ai(), true);
        PacketPlayOutSpawnEntity packetPlayOutSpawnEntity2 = this.spawnPacket(this.vehicle, this.cloudPosition);
        PacketPlayOutEntityMetadata packetPlayOutEntityMetadata2 = new PacketPlayOutEntityMetadata(this.vehicle.ae(), this.vehicle.ai(), true);
        this.sendPacket(player.player, packetPlayOutSpawnEntity);
        this.sendPacket(player.player, packetPlayOutEntityMetadata);
        this.sendPacket(player.player, packetPlayOutSpawnEntity2);
        this.sendPacket(player.player, packetPlayOutEntityMetadata2);
        this.vehicle.au = ImmutableList.of(this.armorStand);
        this.sendPacket(player.player, new PacketPlayOutMount(this.vehicle));
    }

    @Override
    public void hideFrom(Viewer player) {
        this.sendPacket(player.player, this.destroyPacket);
    }

    @Override
    public void sendEquipmentToAll(List<Viewer> updateTargets, int modelData) {
        // Taken from equipmentCache, so repeated calls with the same modelData send the same
        // packet object.
        PacketPlayOutEntityEquipment packetPlayOutEntityEquipment = this.getEquipment(modelData);
        int i = 0;
        int length = updateTargets.size();
        while (i < length) {
            Viewer player = updateTargets.get(i);
            if (player.isActive()) {
                this.sendPacket(player.player, packetPlayOutEntityEquipment);
            }
            ++i;
        }
    }

    @Override
    public void sendEquipmentTo(Viewer player, int modelData) {
        // getEquipment runs before the isActive check, so the cache entry is filled even when
        // nothing is sent.
        PacketPlayOutEntityEquipment packetPlayOutEntityEquipment = this.getEquipment(modelData);
        if (player.isActive()) {
            this.sendPacket(player.player, packetPlayOutEntityEquipment);
        }
    }

    @Override
    public void sendCachedEquipmentToAll(List<Viewer> updateTargets, int modelData) {
        // Sends the red variant from getRedEquipment, built with the fixed hurt color.
        PacketPlayOutEntityEquipment packetPlayOutEntityEquipment = this.getRedEquipment(modelData);
        int i = 0;
        int length = updateTargets.size();
        while (i < length) {
            Viewer player = updateTargets.get(i);
            if (player.isActive()) {
                this.sendPacket(player.player, packetPlayOutEntityEquipment);
            }
            ++i;
        }
    }

    @Override
    public void showItem(Player target, List<Viewer> updateTargets, ItemStack itemStack) {
        // Everything below works on the copy made by asNMSCopy, so the caller's ItemStack is left
        // as it was.
        net.minecraft.world.item.ItemStack nmsItemStack = CraftItemStack.asNMSCopy(itemStack);
        NBTTagCompound tag = nmsItemStack.t();
        if (tag != null) {
            NBTTagCompound display = tag.p("display");
            display.r("Lore");
            display.r("Name");
            tag.r("AttributeModifiers");
            tag.r("PublicBukkitValues");
            tag.r("itemsadder");
            // Skip showing the target's own head to them
            if (target != null && nmsItemStack.a(Items.rt)) {
                NBTTagCompound skullOwner = nmsItemStack.b("SkullOwner");
                if (skullOwner != null && skullOwner.b("Id") && target.getUniqueId().equals(skullOwner.a("Id"))) {
                    // Returning here happens before any packet is built, so no viewer gets the
                    // item, not only target.
                    return;
                }
            }
        }
        // Unlike getEquipment this packet is not cached; one is built per call and shared by every
        // active viewer.
        List<Pair<EnumItemSlot, net.minecraft.world.item.ItemStack>> items = new ArrayList<>();
        items.add(new Pair(this.slot, nmsItemStack));
        PacketPlayOutEntityEquipment packetPlayOutEntityEquipment = new PacketPlayOutEntityEquipment(this.armorStand.ae(), items);
        int i = 0;
        int length = updateTargets.size();
        while (i < length) {
            Viewer player = updateTargets.get(i);
            if (player.isActive()) {
                this.sendPacket(player.player, packetPlayOutEntityEquipment);
            }
            ++i;
        }
    }

    /**
     * customModelData is written on both paths, including the skin item. red picks the fixed
     * hurt color 16744062 instead of potionColor. Glint applies only to the
     * non-skin stack.
     */
    private net.minecraft.world.item.ItemStack createStack(int customModelData, boolean red) {
        net.minecraft.world.item.ItemStack itemStack;
        // The skin path needs both usePlayerSkin and a non-null playerSkin; with usePlayerSkin
        // true but no skin yet, the tinted model item is built instead.
        if (this.usePlayerSkin && this.playerSkin != null) {
            itemStack = CraftItemStack.asNMSCopy(ArmorStandBase.createSkinItem(this.playerSkin));
        } else {
            itemStack = new net.minecraft.world.item.ItemStack(Items.pF, 1);
            itemStack.u().a("CustomModelData", customModelData);
            if (red) {
                itemStack.u().a("CustomPotionColor", 16744062);
            } else {
                itemStack.u().a("CustomPotionColor", this.potionColor);
            }
            if (this.enchanted) {
                itemStack.a(Enchantments.m, 1);
            }
        }
        // Written after the branch so the skin stack also carries it; on the other path it
        // rewrites the value already set above.
        itemStack.u().a("CustomModelData", customModelData);
        return itemStack;
    }

    /**
     * Lazily cached per modelData, apart from equipmentCache. An entry already cached keeps the
     * stack it was built with, so later changes to skin, color or glint don't affect it.
     */
    private PacketPlayOutEntityEquipment getRedEquipment(int modelData) {
        PacketPlayOutEntityEquipment packetPlayOutEntityEquipment = (PacketPlayOutEntityEquipment)this.redEquipmentCache.get(modelData);
        if (packetPlayOutEntityEquipment == null) {
            net.minecraft.world.item.ItemStack nmsItemStack = this.createStack(modelData, true);
            List<Pair<EnumItemSlot, net.minecraft.world.item.ItemStack>> items = new ArrayList<>();
            items.add(new Pair(this.slot, nmsItemStack));
            packetPlayOutEntityEquipment = new PacketPlayOutEntityEquipment(this.armorStand.ae(), items);
            // Nothing here evicts entries, so each distinct modelData keeps its packet for the
            // life of this object.
            this.redEquipmentCache.put(modelData, packetPlayOutEntityEquipment);
        }
        return packetPlayOutEntityEquipment;
    }

    /**
     * The modelData argument is used as CustomModelData and as the cache key. An entry already cached
     * ignores later changes to potionColor or glint.
     */
    private PacketPlayOutEntityEquipment getEquipment(int modelData) {
        PacketPlayOutEntityEquipment packetPlayOutEntityEquipment = (PacketPlayOutEntityEquipment)this.equipmentCache.get(modelData);
        if (packetPlayOutEntityEquipment == null) {
            net.minecraft.world.item.ItemStack nmsItemStack = this.createStack(modelData, false);
            List<Pair<EnumItemSlot, net.minecraft.world.item.ItemStack>> items = new ArrayList<>();
            items.add(new Pair(this.slot, nmsItemStack));
            packetPlayOutEntityEquipment = new PacketPlayOutEntityEquipment(this.armorStand.ae(), items);
            // A cache miss is the only time createStack runs with red false; hits return the
            // stored packet untouched.
            this.equipmentCache.put(modelData, packetPlayOutEntityEquipment);
        }
        return packetPlayOutEntityEquipment;
    }

    @Override
    public void sendPoseUpdate(List<Viewer> updateTargets) {
        // Parsed as forceUpdate || (size != 0 && poseDirty); with forceUpdate and no viewers
        // sendMetadata loops zero times, yet poseDirty is still cleared.
        if (this.forceUpdate || updateTargets.size() != 0 && this.poseDirty) {
            this.sendMetadata(updateTargets, this.poseItems);
            this.poseDirty = false;
            return;
        }
    }

    @Override
    public void sendMovement(boolean perViewer, LivingEntity target, List<Viewer> updateTargets) {
        // Parsed as forceUpdate || (size != 0 && positionDirty), so forceUpdate sends even with no
        // viewers and no change. A yaw change forces a stand teleport; otherwise only the vehicle
        // moves, except on every 100th tick.
        if (this.forceUpdate || updateTargets.size() != 0 && this.positionDirty) {
            if (perViewer) {
                // Returns without updating lastYaw, so a yaw change seen here can still force a
                // stand teleport on the next non-per-viewer call.
                this.sendMovementRelativeTo(target, updateTargets);
                return;
            }
            boolean vehiclePacketSent = false;
            byte yaw = toAngleByte(this.location.getYaw());
            // With tickCounter 200 the remainder is 0 and both entities move; on tick 201 with
            // lastYaw equal to yaw, only the cloud is sent.
            boolean fullUpdate = EmoteManager.tickCounter % 100 == 0 || this.lastYaw != yaw;
            int i = 0;
            int length = updateTargets.size();
            while (i < length) {
                Viewer player = updateTargets.get(i);
                if (player.isActive() && player.shouldReceiveMovement()) {
                    // The raw path is taken when useRawPackets is on and either Main.hasViaVersion
                    // is false or the viewer does not differ from SharedConstants.c(); each such
                    // viewer gets freshly built buffers.
                    if (Settings.useRawPackets && (!Main.hasViaVersion || !player.differsFromProtocol(SharedConstants.c()))) {
                        this.sendRawTeleport(yaw, fullUpdate, player.player, this.cloudPosition, this.standPosition);
                    } else {
                        // vehiclePacketSent makes the containers get filled once per call, then
                        // the same containers go to every later container-path viewer.
                        if (!vehiclePacketSent) {
                            if (this.cloudTeleportPacket == null) {
                                this.cloudTeleportPacket = new PacketContainer(PacketType.Play.Server.ENTITY_TELEPORT);
                                this.cloudTeleportPacket.getModifier().write(0, this.cloudId);
                            }
                            this.cloudTeleportPacket.getModifier().write(1, this.cloudPosition.x);
                            this.cloudTeleportPacket.getModifier().write(2, this.cloudPosition.y);
                            this.cloudTeleportPacket.getModifier().write(3, this.cloudPosition.z);
                            // The cloud's two angle bytes are always 0 and the final boolean
                            // false; only the stand carries yaw.
                            this.cloudTeleportPacket.getModifier().write(4, (byte) 0);
                            this.cloudTeleportPacket.getModifier().write(5, (byte) 0);
                            this.cloudTeleportPacket.getModifier().write(6, false);
                            if (fullUpdate) {
                                // The stand container is created and filled only on a full update;
                                // on other ticks it is not sent, so its old contents do no harm.
                                if (this.standTeleportPacket == null) {
                                    this.standTeleportPacket = new PacketContainer(PacketType.Play.Server.ENTITY_TELEPORT);
                                    this.standTeleportPacket.getModifier().write(0, this.standId);
                                }
                                this.standTeleportPacket.getModifier().write(1, this.standPosition.x);
                                this.standTeleportPacket.getModifier().write(2, this.standPosition.y);
                                this.standTeleportPacket.getModifier().write(3, this.standPosition.z);
                                this.standTeleportPacket.getModifier().write(4, yaw);
                                this.standTeleportPacket.getModifier().write(5, (byte) 0);
                                this.standTeleportPacket.getModifier().write(6, false);
                            }
                            vehiclePacketSent = true;
                        }
                        this.sendPacket(player.player, this.cloudTeleportPacket);
                        if (fullUpdate) {
                            this.sendPacket(player.player, this.standTeleportPacket);
                        }
                    }
                }
                ++i;
            }
            // Stored even when no viewer received anything, so a yaw change made under forceUpdate
            // with no viewers does not force a later stand teleport.
            this.lastYaw = yaw;
            this.positionDirty = false;
            return;
        }
    }

    /**
     * Host and other viewers get different position sets. updatePositions runs first so both sets
     * are current before any packet is filled.
     */
    public void sendMovementRelativeTo(LivingEntity target, List<Viewer> updateTargets) {
        this.updatePositions();
        boolean hostSent = false;
        // Unlike sendMovement, a yaw change alone does not trigger the stand teleport here; only
        // the 100-tick boundary does.
        boolean fullUpdate = EmoteManager.tickCounter % 100 == 0;
        byte yaw = toAngleByte(this.location.getYaw());
        int i = 0;
        int length = updateTargets.size();
        while (i < length) {
            Viewer player = updateTargets.get(i);
            if (player.isActive() && player.shouldReceiveMovement()) {
                // Compared by reference; a null target matches no viewer, so every viewer gets the
                // other positions.
                boolean isHost = player.player == target;
                if (Settings.useRawPackets && (!Main.hasViaVersion || !player.differsFromProtocol(SharedConstants.c()))) {
                    if (isHost) {
                        this.sendRawTeleport(yaw, fullUpdate, player.player, this.selfCloudPosition, this.selfStandPosition);
                    } else {
                        this.sendRawTeleport(yaw, fullUpdate, player.player, this.otherCloudPosition, this.otherStandPosition);
                    }
                } else {
                    if (this.cloudTeleportPacket == null) {
                        this.cloudTeleportPacket = new PacketContainer(PacketType.Play.Server.ENTITY_TELEPORT);
                        this.cloudTeleportPacket.getModifier().write(0, this.cloudId);
                    }
                    // Created only on a full-update tick, the same condition under which
                    // updateTeleportPackets writes the stand fields.
                    if (fullUpdate && this.standTeleportPacket == null) {
                        this.standTeleportPacket = new PacketContainer(PacketType.Play.Server.ENTITY_TELEPORT);
                        this.standTeleportPacket.getModifier().write(0, this.standId);
                    }
                    // hostSent really tracks whether the containers hold the other positions: for
                    // viewers [A, host, B], A fills other and sets it true, host fills self and
                    // resets it, so B fills other again.
                    if (isHost) {
                        this.updateTeleportPackets(this.selfCloudPosition, this.selfStandPosition);
                        hostSent = false;
                    } else if (!hostSent) {
                        this.updateTeleportPackets(this.otherCloudPosition, this.otherStandPosition);
                        hostSent = true;
                    }
                    // The cloud container is sent every time; the stand container only on the
                    // 100-tick boundary.
                    this.sendPacket(player.player, this.cloudTeleportPacket);
                    if (fullUpdate) {
                        this.sendPacket(player.player, this.standTeleportPacket);
                    }
                }
            }
            ++i;
        }
        // lastYaw is left unchanged on this path.
        this.positionDirty = false;
    }

    /**
     * The stand fields are written only on the same 100-tick boundary that sendMovementRelativeTo uses for
     * fullUpdate. On that tick sendMovementRelativeTo has already created standTeleportPacket, so it is non-null
     * here.
     */
    private void updateTeleportPackets(PositionData vehicleLocation, PositionData standLocation) {
        boolean sendStand = EmoteManager.tickCounter % 100 == 0;
        // Only the cloud coordinates are rewritten; its id and other fields keep whatever earlier
        // writes left.
        this.cloudTeleportPacket.getModifier().write(1, vehicleLocation.x);
        this.cloudTeleportPacket.getModifier().write(2, vehicleLocation.y);
        this.cloudTeleportPacket.getModifier().write(3, vehicleLocation.z);
        if (sendStand) {
            this.standTeleportPacket.getModifier().write(1, standLocation.x);
            this.standTeleportPacket.getModifier().write(2, standLocation.y);
            this.standTeleportPacket.getModifier().write(3, standLocation.z);
            // The yaw is recomputed from location here rather than passed in; it matches the yaw
            // byte the caller computed.
            this.standTeleportPacket.getModifier().write(4, toAngleByte(this.location.getYaw()));
        }
    }

    /**
     * Each packet is the id byte, the entity id through d, three doubles, two angle bytes and a
     * boolean; the cloud always gets zero angles, the stand gets standYaw.
     */
    private void sendRawTeleport(byte standYaw, boolean fullUpdate, Player receiver, PositionData vehicleLocation, PositionData standLocation) {
        // 98 is the entity teleport packet id
        PacketDataSerializer packetDataSerializer = new PacketDataSerializer(Unpooled.buffer(30));
        packetDataSerializer.writeByte(98);
        packetDataSerializer.d(this.cloudId);
        packetDataSerializer.writeDouble(vehicleLocation.x);
        packetDataSerializer.writeDouble(vehicleLocation.y);
        packetDataSerializer.writeDouble(vehicleLocation.z);
        packetDataSerializer.writeByte(0);
        packetDataSerializer.writeByte(0);
        packetDataSerializer.writeBoolean(false);
        PacketDispatcher.sendRaw(receiver, packetDataSerializer);
        // The stand is sent on the same fullUpdate decision the caller made for container-path
        // viewers.
        if (fullUpdate) {
            PacketDataSerializer standPacketSerializer = new PacketDataSerializer(Unpooled.buffer(30));
            standPacketSerializer.writeByte(98);
            standPacketSerializer.d(this.standId);
            standPacketSerializer.writeDouble(standLocation.x);
            standPacketSerializer.writeDouble(standLocation.y);
            standPacketSerializer.writeDouble(standLocation.z);
            standPacketSerializer.writeByte(standYaw);
            standPacketSerializer.writeByte(0);
            standPacketSerializer.writeBoolean(false);
            PacketDispatcher.sendRaw(receiver, standPacketSerializer);
        }
    }

    @Override
    public void sendFlags(List<Viewer> updateTargets) {
        // Returning before the flag is touched means an onFire change reaches flagsItem only on a
        // later call with viewers.
        if (updateTargets.size() == 0) {
            return;
        }
        if (this.onFire) {
            // Sets bit 0 and keeps the rest: 0b00000100 | 1 gives 0b00000101; the else branch
            // clears only that bit with & ~1.
            this.flagsItem.a((byte)(((Byte)this.flagsItem.b()).byteValue() | 1));
        } else {
            this.flagsItem.a((byte)(((Byte)this.flagsItem.b()).byteValue() & ~1));
        }
        // There is no dirty check, so the flags entry is sent on every call that has viewers.
        this.sendMetadata(updateTargets, this.flagsItems);
    }

    @Override
    public void sendAttributes(Player player) {
        // The value 1.0 is written to the stand's GenericAttributes.a entry before the packet is
        // built, so the packet carries it.
        this.armorStand.a(GenericAttributes.a).a(1.0);
        this.sendPacket(player, new PacketPlayOutUpdateAttributes(this.standId, this.armorStand.eq().b()));
    }

    /**
     * Sends the given watcher entries for the stand to every active viewer whose
     * shouldReceiveMetadata is true.
     */
    private void sendMetadata(List<Viewer> updateTargets, ImmutableList items) {
        boolean initialized = false;
        int i = 0;
        int length = updateTargets.size();
        while (i < length) {
            Viewer player = updateTargets.get(i);
            if (player.isActive() && player.shouldReceiveMetadata()) {
                if (Settings.useRawPackets && (!Main.hasViaVersion || !player.differsFromProtocol(SharedConstants.c()))) {
                    // 77 is the entity metadata packet id
                    PacketDataSerializer serializer = new PacketDataSerializer(Unpooled.buffer(30));
                    // After the id byte 77 and the stand id, DataWatcher.a writes the given
                    // entries into the buffer.
                    serializer.writeByte(77);
                    serializer.d(this.standId);
                    DataWatcher.a(items, serializer);
                    PacketDispatcher.sendRaw(player.player, serializer);
                } else {
                    // metadataPacket is one container shared by pose and flags updates, created
                    // lazily with the stand id.
                    if (this.metadataPacket == null) {
                        this.metadataPacket = new PacketContainer(PacketType.Play.Server.ENTITY_METADATA);
                        this.metadataPacket.getModifier().write(0, this.standId);
                    }
                    // initialized is local, so the first container-path viewer of each call
                    // rewrites field 1 with this call's items; without it a container last used
                    // for the pose would resend the pose when flags were asked for.
                    if (!initialized) {
                        this.metadataPacket.getModifier().write(1, items);
                        initialized = true;
                    }
                    this.sendPacket(player.player, this.metadataPacket);
                }
            }
            ++i;
        }
    }

    public void sendPacket(Player player, Packet<?> packet) {
        // The connection is read from the handle's b field; a null one means that player is
        // skipped without an error.
        ServerPlayerConnection connection = ((CraftPlayer)player).getHandle().b;
        if (connection != null) {
            connection.a(packet);
        }
    }

    @Override
    public void sendPacketObject(Player receiver, Object packet) {
        // Any object that is not a Packet fails here with a ClassCastException.
        this.sendPacket(receiver, (Packet)packet);
    }
}
