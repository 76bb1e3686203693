/*
 * Drives a pair of entities seen by players only through packets: an armor stand that wears the
 * displayed item and an area effect cloud that the stand is mounted on. The constructor builds
 * both entities and captures the stand's pose and flag entries, and the show methods spawn,
 * describe and mount them for each viewer. Equipment packets are cached per customModelData value,
 * and pose, flag and movement updates go either through shared ProtocolLib containers or through
 * hand-serialized bytes, depending on settings and the viewer's protocol. The poseDirty and
 * positionDirty flags are set by setters and cleared by the matching send methods.
 */
package ia.nms.armorstand.impl;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import dev.lone.itemsadder.Main;

import ia.core.EmoteManager;
import ia.core.PositionData;
import ia.core.Settings;
import ia.core.Viewer;
import ia.nms.armorstand.ArmorStandBase;
import ia.nms.reflect.FieldAccess;
import ia.nms.packet.PacketDispatcher;
import ia.nms.NmsPackets.SlotMapper;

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

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_19_R2.CraftWorld;
import org.bukkit.craftbukkit.v1_19_R2.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_19_R2.inventory.CraftItemStack;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

public class v1_19_R2 extends ArmorStandBase {
    /**
     * Built with the world handle, but nothing in this class adds it to the world; viewers learn
     * of it only through the spawn, metadata and mount packets below.
     */
    private final EntityArmorStand armorStand;
    private final EntityAreaEffectCloud areaEffectCloud;
    /**
     * Built once in the constructor with both entity ids, so hideFrom can send the same packet to
     * every viewer.
     */
    private final PacketPlayOutEntityDestroy destroyPacket;
    /**
     * One-element list wrapping poseItem, so sendMetadata can be given it as a list without
     * building a new one each time.
     */
    private final List<DataWatcher.Item<?>> poseItems;
    /**
     * One-element list wrapping flagsItem, used the same way as poseItems.
     */
    private final List<DataWatcher.Item<?>> flagItems;
    /**
     * Taken from the stand's own data map, so writing to it changes the value that the stand's
     * later metadata snapshots carry.
     */
    private final DataWatcher.Item<Vector3f> poseItem;
    private final DataWatcher.Item<Byte> flagsItem;
    /**
     * Slot on the stand that receives every equipment packet; it also decides which pose entry
     * poseItem points to.
     */
    private final EnumItemSlot slot;

    public v1_19_R2(Location loc, EquipmentSlot armSlot, boolean usePlayerSkin, boolean marker) {
        super(loc, usePlayerSkin);

        WorldServer worldServer = ((CraftWorld) loc.getWorld()).getHandle();
        this.armorStand = new EntityArmorStand(worldServer, loc.getX(), loc.getY(), loc.getZ());
        this.standPosition = new PositionData(this.armorStand.dd().c, this.armorStand.dd().d, this.armorStand.dd().e);
        this.standId = this.armorStand.ah();
        this.armorStand.e(true);
        this.armorStand.n(false);
        this.armorStand.j(true);

        this.armorStand.s(true);
        this.armorStand.t(marker);
        this.armorStand.p(0.0F);
        this.armorStand.q(0.0F);

        this.areaEffectCloud = new EntityAreaEffectCloud(worldServer, loc.getX(), loc.getY(), loc.getZ());
        this.cloudId = this.areaEffectCloud.ah();
        this.cloudPosition = new PositionData(this.areaEffectCloud.dd().c, this.areaEffectCloud.dd().d, this.areaEffectCloud.dd().e);
        this.areaEffectCloud.S = Integer.MIN_VALUE;
        this.areaEffectCloud.b(-1);
        this.areaEffectCloud.d(Integer.MIN_VALUE);
        this.areaEffectCloud.a(0.0F);
        this.areaEffectCloud.a(new Color(0, 0, 0, 0x00).getRGB());
        this.areaEffectCloud.j(true);

        // The self and other position sets start out equal to the spawn positions;
        // sendMovementRelativeTo sends the self set to the passenger and the other set to everyone
        // else.
        cloudData = areaEffectCloud.bw();
        selfCloudPosition = cloudPosition.copy();
        selfStandPosition = standPosition.copy();
        otherCloudPosition = cloudPosition.copy();
        otherStandPosition = standPosition.copy();

        // Holds the same ids that are stored in standId and cloudId, so one packet removes both
        // entities.
        this.destroyPacket = new PacketPlayOutEntityDestroy(new int[]{this.armorStand.ah(), this.areaEffectCloud.ah()});

        // The Bukkit slot is turned into a name by SlotMapper and then resolved to the NMS slot.
        this.slot = net.minecraft.world.entity.EnumItemSlot.a(SlotMapper.toSlotName(armSlot));

        // Reflection finds the Int2ObjectMap field declared on DataWatcher and reads it from the
        // object that al() returns, giving the stand's entries keyed by index.
        Int2ObjectMap<DataWatcher.Item<?>> packedItems = (Int2ObjectMap<DataWatcher.Item<?>>) FieldAccess.getFieldValue(FieldAccess.findField(DataWatcher.class, Int2ObjectMap.class), this.armorStand.al());
        // The entry index comes from bK when the slot equals EnumItemSlot.a and from bH otherwise;
        // showTo and showToAll use the same test to pick d or a.
        this.poseItem = (DataWatcher.Item<Vector3f>) packedItems.get(slot == net.minecraft.world.entity.EnumItemSlot.a ? EntityArmorStand.bK.a() : EntityArmorStand.bH.a());
        // Index 0 holds the flag byte that sendFlags edits bit by bit.
        this.flagsItem = (DataWatcher.Item<Byte>) packedItems.get(0);
        this.poseItems = Lists.newArrayList(this.poseItem);
        this.flagItems = Lists.newArrayList(this.flagsItem);
    }

    @Override
    public int getId() {
        // Returns the same value that the constructor stored in standId.
        return this.armorStand.ah();
    }

    @Override
    public Vector getPosition() {
        // Read from the stand's cg field, not from standPosition, so it can differ from the
        // coordinates sent in teleport packets.
        return new Vector(this.armorStand.cg.b(), this.armorStand.cg.c(), this.armorStand.cg.d());
    }

    @Override
    public void setPose(float pitch, float yaw, float roll) {
        // poseItem.b() is compared component by component with the new angles, so setting an
        // unchanged pose leaves poseDirty as it was and sends no update.
        net.minecraft.core.Vector3f vec3f = this.poseItem.b();

        if (vec3f.b() == pitch && vec3f.c() == yaw && vec3f.d() == roll) {
            return;
        }

        this.poseItem.a(new Vector3f(pitch, yaw, roll));
        this.poseDirty = true;
    }

    @Override
    public void setYaw(float yaw) {
        super.setYaw(yaw);

        // force rotation
        this.armorStand.aZ = yaw;
        // aZ is what showTo and showToAll pass to createSpawnPacket as the head yaw, so the yaw
        // set here appears in spawn packets sent afterwards.
        this.armorStand.p(yaw);
    }

    /**
     * The coordinates come from the PositionData argument rather than from the entity, so spawns
     * use the tracked positions; the stand passes aZ as head yaw and the cloud passes 0.
     */
    private PacketPlayOutSpawnEntity createSpawnPacket(Entity entity, PositionData position, double headYaw) {
        return new PacketPlayOutSpawnEntity(
                entity.ah(),
                entity.cs(),
                position.x,
                position.y,
                position.z,
                entity.dx(),
                entity.dv(),
                entity.ag(),
                0,
                entity.di(),
                headYaw);
    }

    @Override
    public void showToAll(List<Viewer> viewers) {
        // The current pose value is pushed into the stand through d or a, matching the slot test
        // used to pick poseItem, before al().c() takes the metadata snapshot.
        if (this.slot == net.minecraft.world.entity.EnumItemSlot.a) this.armorStand.d(this.poseItem.b());
        else this.armorStand.a(this.poseItem.b());

        // All five packets are built once and shared by every active viewer; the mount packet is
        // sent last so both entities it names have already been spawned for that viewer.
        PacketPlayOutSpawnEntity spawnArmorStandPacket = this.createSpawnPacket(this.armorStand, this.standPosition, this.armorStand.aZ);
        PacketPlayOutEntityMetadata metadataArmorStandPacket = new PacketPlayOutEntityMetadata(this.armorStand.ah(), this.armorStand.al().c());
        PacketPlayOutSpawnEntity spawnAreaEffectCloudPacket = this.createSpawnPacket(this.areaEffectCloud, this.cloudPosition, 0);
        PacketPlayOutEntityMetadata metadataAreaEffectCloudPacket = new PacketPlayOutEntityMetadata(this.areaEffectCloud.ah(), this.areaEffectCloud.al().c());
        // The cloud's au is set to a list holding only the stand before the mount packet is built
        // from the cloud.
        this.areaEffectCloud.au = ImmutableList.of(this.armorStand);
        PacketPlayOutMount mountPacket = new PacketPlayOutMount(this.areaEffectCloud);

        for (int i = 0; i < viewers.size(); i++) {
            Viewer v = viewers.get(i);
            if (!v.isActive()) continue;

            sendPacket(v.player, spawnArmorStandPacket);
            sendPacket(v.player, metadataArmorStandPacket);

            sendPacket(v.player, spawnAreaEffectCloudPacket);
            sendPacket(v.player, metadataAreaEffectCloudPacket);

            sendPacket(v.player, mountPacket);
        }
    }

    @Override
    public void showTo(Viewer viewer) {
        // Same pose push as in showToAll, so a single late viewer gets the current pose in its
        // metadata.
        if (this.slot == net.minecraft.world.entity.EnumItemSlot.a) this.armorStand.d(this.poseItem.b());
        else this.armorStand.a(this.poseItem.b());

        PacketPlayOutSpawnEntity spawnArmorStandPacket = this.createSpawnPacket(this.armorStand, this.standPosition, this.armorStand.aZ);
        PacketPlayOutEntityMetadata metadataArmorStandPacket = new PacketPlayOutEntityMetadata(this.armorStand.ah(), this.armorStand.al().c());
        PacketPlayOutSpawnEntity spawnAreaEffectCloudPacket = this.createSpawnPacket(this.areaEffectCloud, this.cloudPosition, 0);
        PacketPlayOutEntityMetadata metadataAreaEffectCloudPacket = new PacketPlayOutEntityMetadata(this.areaEffectCloud.ah(), this.areaEffectCloud.al().c());

        // Unlike showToAll, no isActive check is made here; the packet order is the same.
        sendPacket(viewer.player, spawnArmorStandPacket);
        sendPacket(viewer.player, metadataArmorStandPacket);

        sendPacket(viewer.player, spawnAreaEffectCloudPacket);
        sendPacket(viewer.player, metadataAreaEffectCloudPacket);

        this.areaEffectCloud.au = ImmutableList.of(this.armorStand);
        PacketPlayOutMount mountPacket = new PacketPlayOutMount(this.areaEffectCloud);
        sendPacket(viewer.player, mountPacket);
    }

    @Override
    public void hideFrom(Viewer viewer) {
        sendPacket(viewer.player, this.destroyPacket);
    }

    @Override
    public void sendEquipmentToAll(List<Viewer> viewers, int customModelData) {
        // Uses equipmentCache, so the first call for a given customModelData builds the item and
        // packet and later calls reuse it.
        PacketPlayOutEntityEquipment equipmentPacket = getDefaultEquipment(customModelData);

        for (int i = 0; i < viewers.size(); i++) {
            Viewer v = viewers.get(i);
            if (!v.isActive()) continue;

            sendPacket(v.player, equipmentPacket);
        }
    }

    @Override
    public void sendEquipmentTo(Viewer viewer, int customModelData) {
        // Only sent if the viewer is active; otherwise the cached packet is still built or
        // fetched.
        PacketPlayOutEntityEquipment equipmentPacket = getDefaultEquipment(customModelData);

        if (viewer.isActive()) {
            sendPacket(viewer.player, equipmentPacket);
        }
    }

    @Override
    public void sendCachedEquipmentToAll(List<Viewer> viewers, int customModelData) {
        // Uses redEquipmentCache, whose items carry the fixed 0xFF7E7E potion color instead of
        // potionColor.
        PacketPlayOutEntityEquipment equipmentPacket = getCustomEquipment(customModelData);

        for (int i = 0; i < viewers.size(); i++) {
            Viewer v = viewers.get(i);
            if (!v.isActive()) continue;

            sendPacket(v.player, equipmentPacket);
        }
    }

    @Override
    public void showItem(Player player, List<Viewer> viewers, ItemStack itemStack) {
        // Works on an NMS copy, so the tag removals below change only what viewers receive.
        net.minecraft.world.item.ItemStack iStack = CraftItemStack.asNMSCopy(itemStack);

        // Lore, Name and the three top-level keys are stripped before sending; an item with no tag
        // is sent as copied.
        NBTTagCompound nbtTagCompound = iStack.u();
        if (nbtTagCompound != null) {
            NBTTagCompound display = nbtTagCompound.p("display");
            display.r("Lore");
            display.r("Name");
            nbtTagCompound.r("AttributeModifiers");
            nbtTagCompound.r("PublicBukkitValues");
            nbtTagCompound.r("itemsadder");

            // When a player is given, the item is Items.sR, and its SkullOwner Id equals that
            // player's UUID, the method returns and no equipment packet is sent to anyone.
            if (player != null && iStack.a(net.minecraft.world.item.Items.sR)) {
                NBTTagCompound skullOwner = iStack.b("SkullOwner");
                if (skullOwner != null) {
                    if (skullOwner.b("Id") && player.getUniqueId().equals(skullOwner.a("Id"))) {
                        return;
                    }
                }
            }
        }

        // Only the single slot of this instance is filled, and one packet is shared by all active
        // viewers.
        List<com.mojang.datafixers.util.Pair<net.minecraft.world.entity.EnumItemSlot, net.minecraft.world.item.ItemStack>> pairList = new ArrayList<>();
        pairList.add(new com.mojang.datafixers.util.Pair<>(this.slot, iStack));
        PacketPlayOutEntityEquipment equipmentPacket = new PacketPlayOutEntityEquipment(this.armorStand.ah(), pairList);

        for (int i = 0; i < viewers.size(); i++) {
            Viewer v = viewers.get(i);
            if (!v.isActive()) continue;

            sendPacket(v.player, equipmentPacket);
        }
    }

    /**
     * red chooses the fixed 0xFF7E7E potion color over the instance's potionColor. CustomModelData
     * is written again at the end so the player skull path also carries it.
     */
    private net.minecraft.world.item.ItemStack createItem(int customModelData, boolean red) {
        net.minecraft.world.item.ItemStack iStack;

        // The skin path takes its item from createSkinItem and applies neither potion color nor
        // enchantment.
        if (usePlayerSkin && this.playerSkin != null) {
            iStack = CraftItemStack.asNMSCopy(ArmorStandBase.createSkinItem(this.playerSkin));
        } else {
            iStack = new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.qU, 1);
            iStack.v().a("CustomModelData", customModelData);
            if (red) {
                iStack.v().a("CustomPotionColor", 0xFF7E7E);
            } else {
                iStack.v().a("CustomPotionColor", potionColor);
            }

            if (enchanted) {
                iStack.a(net.minecraft.world.item.enchantment.Enchantments.n, 1);
            }
        }

        iStack.v().a("CustomModelData", customModelData);
        return iStack;
    }

    private PacketPlayOutEntityEquipment getCustomEquipment(int customModelData) {
        // A cached packet keeps the potionColor, enchanted flag and skin that were in effect when
        // it was first built for this customModelData; later changes to those fields do not reach
        // packets already cached.
        PacketPlayOutEntityEquipment equipmentPacket = (PacketPlayOutEntityEquipment) redEquipmentCache.get(customModelData);

        if (equipmentPacket == null) {
            net.minecraft.world.item.ItemStack iStack = createItem(customModelData, true);

            List<com.mojang.datafixers.util.Pair<net.minecraft.world.entity.EnumItemSlot, net.minecraft.world.item.ItemStack>> pairList = new ArrayList<>();
            pairList.add(new com.mojang.datafixers.util.Pair<>(this.slot, iStack));
            equipmentPacket = new PacketPlayOutEntityEquipment(this.armorStand.ah(), pairList);

            redEquipmentCache.put(customModelData, equipmentPacket);
        }

        return equipmentPacket;
    }

    private PacketPlayOutEntityEquipment getDefaultEquipment(int customModelData) {
        // Same lookup-or-build pattern as getCustomEquipment, but stored in equipmentCache with
        // red set to false.
        PacketPlayOutEntityEquipment equipmentPacket = (PacketPlayOutEntityEquipment) equipmentCache.get(customModelData);

        if (equipmentPacket == null) {
            net.minecraft.world.item.ItemStack iStack = createItem(customModelData, false);

            List<com.mojang.datafixers.util.Pair<net.minecraft.world.entity.EnumItemSlot, net.minecraft.world.item.ItemStack>> pairList = new ArrayList<>();
            pairList.add(new com.mojang.datafixers.util.Pair<>(this.slot, iStack));
            equipmentPacket = new PacketPlayOutEntityEquipment(this.armorStand.ah(), pairList);

            equipmentCache.put(customModelData, equipmentPacket);
        }

        return equipmentPacket;
    }

    @Override
    public void sendPoseUpdate(List<Viewer> viewers) {
        // forceUpdate sends even with no viewers or no pending change. Otherwise nothing is sent
        // until setPose has set poseDirty.
        if (!this.forceUpdate && (viewers.size() == 0 || !this.poseDirty)) {
            return;
        }

        // A forced send goes through sendMetadata even with an empty list, which then sends
        // nothing, and poseDirty is cleared either way.
        sendMetadata(viewers, this.poseItems);
        this.poseDirty = false;
    }

    @Override
    public void sendMovement(boolean isSitting, LivingEntity passenger, List<Viewer> viewers) {
        if (!this.forceUpdate && (viewers.size() == 0 || !this.positionDirty)) {
            return;
        }

        // The sitting path returns after clearing positionDirty itself and leaves lastYaw
        // unchanged.
        if (isSitting) {
            sendMovementRelativeTo(passenger, viewers);
            return;
        }

        boolean hasViewer = false;
        // The stand teleport goes out on every hundredth tick or when the packed yaw byte differs
        // from lastYaw; for example, tick 200 sends it, while tick 201 with the same yaw sends
        // only the cloud teleport.
        boolean updateArmorRotation = EmoteManager.tickCounter % 100 == 0 || this.lastYaw != toAngleByte(this.location.getYaw());
        byte yaw = toAngleByte(this.location.getYaw());

        for (int i = 0; i < viewers.size(); i++) {
            Viewer v = viewers.get(i);

            if (v.isActive() && v.shouldReceiveMovement()) {
                // Same split as in sendMetadata. Viewers not on the server's protocol, or any viewer
                // when raw packets are off, share the cached ProtocolLib teleport containers.
                // Everyone else receives raw bytes.
                if (!Settings.useRawPackets || (Main.hasViaVersion && v.differsFromProtocol(SharedConstants.c()))) {
                    // The shared containers are filled once per call, on the first viewer that
                    // takes this path, and then reused for every later such viewer.
                    if (!hasViewer) {
                        hasViewer = true;

                        // The cloud container is created lazily with its id at index 0; only the
                        // coordinates, two zero bytes and false are rewritten on each call.
                        if (this.cloudTeleportPacket == null) {
                            this.cloudTeleportPacket = new PacketContainer(PacketType.Play.Server.ENTITY_TELEPORT);
                            this.cloudTeleportPacket.getModifier().write(0, this.cloudId);
                        }
                        cloudTeleportPacket.getModifier().write(1, cloudPosition.x);
                        cloudTeleportPacket.getModifier().write(2, cloudPosition.y);
                        cloudTeleportPacket.getModifier().write(3, cloudPosition.z);
                        cloudTeleportPacket.getModifier().write(4, (byte) 0);
                        cloudTeleportPacket.getModifier().write(5, (byte) 0);
                        cloudTeleportPacket.getModifier().write(6, false);

                        if (updateArmorRotation) {
                            // The stand container is created and filled only when
                            // updateArmorRotation is true, and it is sent only under the same
                            // condition.
                            if (standTeleportPacket == null) {
                                this.standTeleportPacket = new PacketContainer(PacketType.Play.Server.ENTITY_TELEPORT);
                                this.standTeleportPacket.getModifier().write(0, this.standId);
                            }
                            this.standTeleportPacket.getModifier().write(1, standPosition.x);
                            this.standTeleportPacket.getModifier().write(2, standPosition.y);
                            this.standTeleportPacket.getModifier().write(3, standPosition.z);
                            this.standTeleportPacket.getModifier().write(4, yaw);
                            this.standTeleportPacket.getModifier().write(5, (byte) 0);
                            this.standTeleportPacket.getModifier().write(6, false);
                        }
                    }

                    this.sendPacket(v.player, this.cloudTeleportPacket);

                    if (updateArmorRotation) {
                        this.sendPacket(v.player, this.standTeleportPacket);
                    }
                } else {
                    // Raw viewers get their own buffers on each call, built from the same
                    // positions and yaw byte as the containers.
                    sendRawTeleport(yaw, updateArmorRotation, v.player, cloudPosition, standPosition);
                }
            }
        }

        // lastYaw stores the packed byte, which the check above compares with the packed yaw.
        this.lastYaw = yaw;
        // Cleared after the loop, so a forced call with no matching viewers still resets the flag.
        this.positionDirty = false;
    }

    /**
     * The passenger (isSelf) is sent the self positions, and all other viewers the other
     * positions. updatePositions runs first so both sets are current before anything is written.
     */
    public void sendMovementRelativeTo(LivingEntity passenger, List<Viewer> viewers) {
        updatePositions();
        boolean hasViewer = false;
        // Unlike sendMovement, a yaw change alone does not trigger the stand teleport here; only
        // the hundred-tick test does.
        boolean updateArmorRotation = EmoteManager.tickCounter % 100 == 0;
        byte yaw = toAngleByte(this.location.getYaw());

        for (int i = 0; i < viewers.size(); i++) {
            Viewer v = viewers.get(i);
            if (!v.isActive() || !v.shouldReceiveMovement()) continue;

            // The passenger is matched by reference against each viewer's player.
            boolean isSelf = v.player == passenger;
            if (!Settings.useRawPackets || (Main.hasViaVersion && v.differsFromProtocol(SharedConstants.c()))) {
                if (this.cloudTeleportPacket == null) {
                    this.cloudTeleportPacket = new PacketContainer(PacketType.Play.Server.ENTITY_TELEPORT);
                    this.cloudTeleportPacket.getModifier().write(0, this.cloudId);
                }

                // The armor stand container is created only on ticks when it will be sent. This
                // relies on updateTeleportPackets using the same tickCounter % 100 test.
                if (updateArmorRotation && this.standTeleportPacket == null) {
                    this.standTeleportPacket = new PacketContainer(PacketType.Play.Server.ENTITY_TELEPORT);
                    this.standTeleportPacket.getModifier().write(0, this.standId);
                }

                // The shared containers are rewritten for each viewer whose positions differ from
                // the last write. The passenger writes the self set and resets hasViewer so the
                // next non-passenger rewrites the other set; for viewers [A, passenger, B], A
                // writes other, the passenger writes self and B writes other again. Without the
                // reset, B would receive the passenger's positions.
                if (isSelf) {
                    this.updateTeleportPackets(selfCloudPosition, selfStandPosition);
                    hasViewer = false;
                } else if (!hasViewer) {
                    hasViewer = true;
                    this.updateTeleportPackets(otherCloudPosition, otherStandPosition);
                }

                this.sendPacket(v.player, this.cloudTeleportPacket);

                if (updateArmorRotation) {
                    this.sendPacket(v.player, this.standTeleportPacket);
                }
            } else {
                if (isSelf) {
                    sendRawTeleport(yaw, updateArmorRotation, v.player, selfCloudPosition, selfStandPosition);
                } else {
                    sendRawTeleport(yaw, updateArmorRotation, v.player, otherCloudPosition, otherStandPosition);
                }
            }
        }

        // lastYaw is not updated on this path, so the next non-sitting sendMovement compares
        // against an older yaw.
        this.positionDirty = false;
    }

    private void updateTeleportPackets(PositionData positionData, PositionData headPositionData) {
        // This repeats the tick test from the caller, so within one call the stand container is
        // written exactly when it is sent.
        boolean updateArmor = EmoteManager.tickCounter % 100 == 0;

        cloudTeleportPacket.getModifier().write(1, positionData.x);
        cloudTeleportPacket.getModifier().write(2, positionData.y);
        cloudTeleportPacket.getModifier().write(3, positionData.z);
        if (updateArmor) {
            standTeleportPacket.getModifier().write(1, headPositionData.x);
            standTeleportPacket.getModifier().write(2, headPositionData.y);
            standTeleportPacket.getModifier().write(3, headPositionData.z);
            // The yaw is packed again from location instead of using the caller's yaw byte; both
            // come from the same location yaw.
            standTeleportPacket.getModifier().write(4, toAngleByte(this.location.getYaw()));
        }
    }

    private void sendRawTeleport(byte yaw, boolean updateArmor, Player player, PositionData cloudPosition, PositionData armorStandPosition) {
        // Each packet gets a new buffer, since sendRaw takes the serializer; 30 is only the
        // starting capacity, and the buffer grows past it.
        PacketDataSerializer serializer = new PacketDataSerializer(Unpooled.buffer(30));
        // Fields follow the same order as the container writes: leading byte, entity id, three
        // doubles, two bytes, then a boolean.
        serializer.writeByte(100);
        serializer.d(cloudId);
        serializer.writeDouble(cloudPosition.x);
        serializer.writeDouble(cloudPosition.y);
        serializer.writeDouble(cloudPosition.z);
        serializer.writeByte(0);
        serializer.writeByte(0);
        serializer.writeBoolean(false);
        PacketDispatcher.sendRaw(player, serializer);

        // The stand packet is the only one that carries the yaw byte; the cloud always gets two
        // zero bytes.
        if (updateArmor) {
            serializer = new PacketDataSerializer(Unpooled.buffer(30));
            serializer.writeByte(100);
            serializer.d(standId);
            serializer.writeDouble(armorStandPosition.x);
            serializer.writeDouble(armorStandPosition.y);
            serializer.writeDouble(armorStandPosition.z);
            serializer.writeByte(yaw);
            serializer.writeByte(0);
            serializer.writeBoolean(false);
            PacketDispatcher.sendRaw(player, serializer);
        }
    }

    @Override
    public void sendFlags(List<Viewer> viewers) {
        // There is no forceUpdate or dirty check here, so with at least one viewer the flags are
        // sent on every call.
        if (viewers.size() == 0) {
            return;
        }

        if (onFire) {
            // Only bit 0 is changed and the other bits are kept; for example, 0x20 becomes 0x21
            // when onFire is true and returns to 0x20 when it is false.
            this.flagsItem.a((byte) (this.flagsItem.b() | 1));
        } else {
            this.flagsItem.a((byte) (this.flagsItem.b() & ~1));
        }

        sendMetadata(viewers, this.flagItems);
    }

    @Override
    public void sendAttributes(Player player) {
        // The GenericAttributes.a attribute of the stand is set to 1.0 before its snapshot from
        // eD().b() is sent to this one player.
        this.armorStand.a(GenericAttributes.a).a(1.0);
        sendPacket(player, new PacketPlayOutUpdateAttributes(this.standId, this.armorStand.eD().b()));
    }

    private void sendMetadata(List<Viewer> viewers, List<DataWatcher.Item<?>> watchedItems) {
        boolean hasViewer = false;

        for (int i = 0; i < viewers.size(); i++) {
            Viewer v = viewers.get(i);
            if (!v.isActive() || !v.shouldReceiveMetadata()) continue;

            // ProtocolLib containers are used only when raw packets are off, or when ViaVersion is
            // present and the viewer's protocol differs from the server's own. Every other viewer
            // gets hand-serialized bytes through PacketDispatcher.
            if (!Settings.useRawPackets || (Main.hasViaVersion && v.differsFromProtocol(SharedConstants.c()))) {
                if (this.metadataPacket == null) {
                    this.metadataPacket = new PacketContainer(PacketType.Play.Server.ENTITY_METADATA);
                    this.metadataPacket.getModifier().write(0, this.standId);
                }

                // The container's value list is written only for the first container viewer and
                // reused for the rest, since all of them get the same values.
                if (!hasViewer) {
                    hasViewer = true;
                    this.metadataPacket.getModifier().write(1, this.extractValues(watchedItems));
                }

                this.sendPacket(v.player, this.metadataPacket);
            } else {
                // Raw viewers each get a new buffer and a fresh extraction of the values, written
                // after the leading byte and standId.
                PacketDataSerializer serializer = new PacketDataSerializer(Unpooled.buffer(30));
                serializer.writeByte(78);
                serializer.d(this.standId);
                writeWatchedItems(this.extractValues(watchedItems), serializer);
                PacketDispatcher.sendRaw(v.player, serializer);
            }
        }
    }

    public void sendPacket(Player player, Packet packet) {
        // A player whose connection field is null gets nothing, and no error is raised.
        ServerPlayerConnection connection = ((CraftPlayer) player).getHandle().b;

        if (connection != null) connection.a(packet);
    }

    public static void writeWatchedItems(List<DataWatcher.b<?>> watchedItems, PacketDataSerializer dataOut) {
        for (DataWatcher.b<?> dataItem : watchedItems) {
            dataItem.a(dataOut);
        }
        // 255 terminates the metadata list
        dataOut.writeByte(255);
    }

    public List<DataWatcher.b<?>> extractValues(List<DataWatcher.Item<?>> items) {
        // Returns null rather than an empty list when items is empty; poseItems and flagItems each
        // hold one entry, so the callers in this class always get a list.
        List<DataWatcher.b<?>> values = null;

        for (DataWatcher.Item<?> dataItem : items) {
            if (values == null) {
                values = new ArrayList<>();
            }

            // Each entry is converted by e() into the form that writeWatchedItems serializes and
            // that the metadata container stores at index 1.
            values.add(dataItem.e());
        }

        return values;
    }

    @Override
    public void sendPacketObject(Player player, Object p) {
        // The object must be an NMS Packet, or the cast throws ClassCastException.
        sendPacket(player, (Packet) p);
    }
}
