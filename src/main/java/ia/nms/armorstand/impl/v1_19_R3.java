/*
 * Keeps a client-side armor stand that rides an area effect cloud and drives it only through
 * packets sent to viewers. The constructor builds both server entities and takes their ids, start
 * coordinates and live data watcher entries. showTo and showToAll send spawn, metadata and mount
 * packets. After that, sendPoseUpdate, sendFlags and sendMovement send changes on later calls,
 * each gated by flags held in ArmorStandBase. Movement and metadata go to each viewer either
 * through reused ProtocolLib containers or through hand-built raw buffers, depending on
 * Settings.useRawPackets and the ViaVersion protocol check.
 */
package ia.nms.armorstand.impl;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.events.PacketContainer;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.mojang.datafixers.util.Pair;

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
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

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
import org.bukkit.craftbukkit.v1_19_R3.CraftWorld;
import org.bukkit.craftbukkit.v1_19_R3.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_19_R3.inventory.CraftItemStack;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

/**
 * Each instance owns one stand, one cloud and their reusable packets. ArmorStandBase supplies the
 * shared fields used throughout: ids, position copies, dirty flags, equipment caches and the
 * lazily created ProtocolLib containers.
 */
public class v1_19_R3 extends ArmorStandBase {
    /**
     * Source of the stand id, yaw field and data watcher that every stand packet reads; its pose
     * entry is changed in place through poseItem.
     */
    private final EntityArmorStand armorStand;
    /**
     * The stand is mounted on this cloud. sendMovement teleports the cloud on every send, while
     * the stand itself is teleported only on some ticks.
     */
    private final EntityAreaEffectCloud areaCloud;
    /**
     * Built once with both ids, so hideFrom removes the stand and the cloud with one packet and no
     * allocation.
     */
    private final PacketPlayOutEntityDestroy destroyPacket;
    /**
     * These one-element lists are reused on every metadata send, so sendPoseUpdate and sendFlags
     * build no list per call.
     */
    private final List headMetadataItems;
    private final List flagMetadataItems;
    /**
     * Live entries from the stand's own watcher map, not copies; writing them changes what the
     * next full metadata packet in showTo or showToAll carries.
     */
    private final DataWatcher.Item poseItem;
    private final DataWatcher.Item flagsItem;
    /**
     * The slot that every equipment packet targets; it also picks which pose entry and which pose
     * setter are used.
     */
    private final EnumItemSlot equipmentSlot;

   /**
    * Coordinates for both entities come from the same location, and each entity's id and start
    * position are copied into the base fields that the teleport code reads.
    */
   public v1_19_R3(Location location, EquipmentSlot slot, boolean usePlayerSkin, boolean marker) {
      super(location, usePlayerSkin);
      WorldServer world = ((CraftWorld)location.getWorld()).getHandle();
      this.armorStand = new EntityArmorStand(world, location.getX(), location.getY(), location.getZ());
      this.standPosition = new PositionData(this.armorStand.de().c, this.armorStand.de().d, this.armorStand.de().e);
      this.standId = this.armorStand.af();
      this.armorStand.e(true);
      this.armorStand.n(false);
      this.armorStand.j(true);
      this.armorStand.s(true);
      this.armorStand.u(marker);
      this.armorStand.f(0.0F);
      this.armorStand.e(0.0F);
      this.areaCloud = new EntityAreaEffectCloud(world, location.getX(), location.getY(), location.getZ());
      this.cloudId = this.areaCloud.af();
      this.cloudPosition = new PositionData(this.areaCloud.de().c, this.areaCloud.de().d, this.areaCloud.de().e);
      this.areaCloud.ag = Integer.MIN_VALUE;
      this.areaCloud.b(-1);
      this.areaCloud.d(Integer.MIN_VALUE);
      this.areaCloud.a(0.0F);
      // All four color components are zero, so getRGB() passes 0 here.
      this.areaCloud.a((new Color(0, 0, 0, 0)).getRGB());
      this.areaCloud.j(true);
      this.cloudData = this.areaCloud.bv();
      // Separate position copies are kept for the wearer and for other viewers, so sendMovementRelativeTo
      // can send each group its own coordinates without overwriting the shared position.
      this.selfCloudPosition = this.cloudPosition.copy();
      this.selfStandPosition = this.standPosition.copy();
      this.otherCloudPosition = this.cloudPosition.copy();
      this.otherStandPosition = this.standPosition.copy();
      this.destroyPacket = new PacketPlayOutEntityDestroy(new int[]{this.armorStand.af(), this.areaCloud.af()});
      // The Bukkit slot goes through SlotMapper.toSlotName before conversion to the server slot
      // type.
      this.equipmentSlot = EnumItemSlot.a(SlotMapper.toSlotName(slot));
      // The pose and flags entries are taken straight from the stand's data watcher map, so
      // changing them through setPose and sendFlags changes the stand's own data that showToAll and
      // showTo send.
      Int2ObjectMap dataItems = (Int2ObjectMap) FieldAccess.getFieldValue(FieldAccess.findField(DataWatcher.class, Int2ObjectMap.class), this.armorStand.aj());
      // For the equipment slot tested here the pose entry comes from one data key, and for every
      // other slot from a second key; showToAll and showTo choose between the same two pose setters.
      this.poseItem = (DataWatcher.Item) dataItems.get(this.equipmentSlot == EnumItemSlot.a ? EntityArmorStand.bF.a() : EntityArmorStand.bC.a());
      // Key 0 is read as a byte entry; sendFlags sets and clears its lowest bit.
      this.flagsItem = (DataWatcher.Item) dataItems.get(0);
      this.headMetadataItems = Lists.newArrayList(new DataWatcher.Item[]{this.poseItem});
      this.flagMetadataItems = Lists.newArrayList(new DataWatcher.Item[]{this.flagsItem});
   }

   @Override
   public int getId() {
      return this.armorStand.af();
   }

   @Override
   public Vector getPosition() {
      // A new Vector is built from the stand's values on each call, so changing the returned
      // Vector does not move the stand.
      return new Vector(this.armorStand.cb.b(), this.armorStand.cb.c(), this.armorStand.cb.d());
   }

   @Override
   public void setPose(float x, float y, float z) {
      Vector3f current = (Vector3f) this.poseItem.b();
      if (current.b() != x || current.c() != y || current.d() != z) {
         this.poseItem.a(new Vector3f(x, y, z));
         this.poseDirty = true;
      }
   }

   @Override
   public void setYaw(float yaw) {
      super.setYaw(yaw);
      this.armorStand.aV = yaw;
      this.armorStand.f(yaw);
   }

   /**
    * Coordinates come from the given PositionData rather than from the entity, so a spawn starts
    * at the same stored position that the teleport code keeps updating. The stand passes its aV
    * field as head yaw and the cloud passes 0.
    */
   private PacketPlayOutSpawnEntity createSpawnPacket(Entity entity, PositionData position, double headYaw) {
      return new PacketPlayOutSpawnEntity(entity.af(), entity.cs(), position.x, position.y, position.z, entity.dy(), entity.dw(), entity.ae(), 0, entity.dj(), headYaw);
   }

   @Override
   public void showToAll(List viewers) {
      if (this.equipmentSlot == EnumItemSlot.a) {
         this.armorStand.d((Vector3f) this.poseItem.b());
      } else {
         this.armorStand.a((Vector3f) this.poseItem.b());
      }

      PacketPlayOutSpawnEntity standSpawn = this.createSpawnPacket(this.armorStand, this.standPosition, this.armorStand.aV);
      PacketPlayOutEntityMetadata standMetadata = new PacketPlayOutEntityMetadata(this.armorStand.af(), this.armorStand.aj().c());
      PacketPlayOutSpawnEntity cloudSpawn = this.createSpawnPacket(this.areaCloud, this.cloudPosition, 0.0);
      PacketPlayOutEntityMetadata cloudMetadata = new PacketPlayOutEntityMetadata(this.areaCloud.af(), this.areaCloud.aj().c());
      // The armor stand rides the invisible cloud
      this.areaCloud.r = ImmutableList.of(this.armorStand);
      PacketPlayOutMount mount = new PacketPlayOutMount(this.areaCloud);

      // An empty list sends nothing, but the stand's pose and the cloud's passenger list are still
      // updated above.
      for(int index = 0; index < viewers.size(); ++index) {
         Viewer viewer = (Viewer) viewers.get(index);
         if (viewer.isActive()) {
            this.sendPacket(viewer.player, standSpawn);
            this.sendPacket(viewer.player, standMetadata);
            this.sendPacket(viewer.player, cloudSpawn);
            this.sendPacket(viewer.player, cloudMetadata);
            this.sendPacket(viewer.player, mount);
         }
      }

   }

   @Override
   public void showTo(Viewer viewer) {
      if (this.equipmentSlot == EnumItemSlot.a) {
         this.armorStand.d((Vector3f) this.poseItem.b());
      } else {
         this.armorStand.a((Vector3f) this.poseItem.b());
      }

      PacketPlayOutSpawnEntity standSpawn = this.createSpawnPacket(this.armorStand, this.standPosition, this.armorStand.aV);
      PacketPlayOutEntityMetadata standMetadata = new PacketPlayOutEntityMetadata(this.armorStand.af(), this.armorStand.aj().c());
      PacketPlayOutSpawnEntity cloudSpawn = this.createSpawnPacket(this.areaCloud, this.cloudPosition, 0.0);
      PacketPlayOutEntityMetadata cloudMetadata = new PacketPlayOutEntityMetadata(this.areaCloud.af(), this.areaCloud.aj().c());
      this.sendPacket(viewer.player, standSpawn);
      this.sendPacket(viewer.player, standMetadata);
      this.sendPacket(viewer.player, cloudSpawn);
      this.sendPacket(viewer.player, cloudMetadata);
      // Here the passenger list is set after the spawn packets and before the mount packet is
      // built, for the same reason as in showToAll.
      this.areaCloud.r = ImmutableList.of(this.armorStand);
      this.sendPacket(viewer.player, new PacketPlayOutMount(this.areaCloud));
   }

   @Override
   public void hideFrom(Viewer viewer) {
      this.sendPacket(viewer.player, this.destroyPacket);
   }

   @Override
   public void sendEquipmentToAll(List viewers, int modelData) {
      PacketPlayOutEntityEquipment equipment = this.getEquipment(modelData);
      int index;
      for(index = 0; index < viewers.size(); ++index) {
         Viewer viewer = (Viewer) viewers.get(index);
         if (viewer.isActive()) {
            this.sendPacket(viewer.player, equipment);
         }
      }

   }

   @Override
   public void sendEquipmentTo(Viewer viewer, int modelData) {
      PacketPlayOutEntityEquipment equipment = this.getEquipment(modelData);
      if (viewer.isActive()) {
         this.sendPacket(viewer.player, equipment);
      }

   }

   @Override
   public void sendCachedEquipmentToAll(List viewers, int modelData) {
      PacketPlayOutEntityEquipment equipment = this.getCachedEquipment(modelData);
      int index;
      for(index = 0; index < viewers.size(); ++index) {
         Viewer viewer = (Viewer) viewers.get(index);
         if (viewer.isActive()) {
            this.sendPacket(viewer.player, equipment);
         }
      }

   }

   @Override
   public void showItem(Player player, List viewers, ItemStack item) {
      net.minecraft.world.item.ItemStack nmsItem = CraftItemStack.asNMSCopy(item);
      NBTTagCompound tag = nmsItem.u();
      if (tag != null) {
         NBTTagCompound display = tag.p("display");
         display.r("Lore");
         display.r("Name");
         tag.r("AttributeModifiers");
         tag.r("PublicBukkitValues");
         tag.r("itemsadder");
         if (player != null && nmsItem.a(Items.tp)) {
            NBTTagCompound skullOwner = nmsItem.b("SkullOwner");
            if (skullOwner != null && skullOwner.b("Id")) {
               UUID playerId = player.getUniqueId();
               if (playerId.equals(skullOwner.a("Id"))) {
                  return;
               }
            }
         }
      }

      // This packet is built on every call and stored in neither cache.
      ArrayList slots = new ArrayList();
      slots.add(new Pair(this.equipmentSlot, nmsItem));
      PacketPlayOutEntityEquipment equipment = new PacketPlayOutEntityEquipment(this.armorStand.af(), slots);
      int index = 0;

      for(int size = viewers.size(); index < size; ++index) {
         Viewer viewer = (Viewer) viewers.get(index);
         if (viewer.isActive()) {
            this.sendPacket(viewer.player, equipment);
         }
      }

   }

   /**
    * With usePlayerSkin set and a known skin, the stack comes from createSkinItem and gets only
    * the model data tag. Otherwise a new Items.rr stack of count 1 gets model data, a potion color
    * tag and, when enchanted is set, one enchantment at level 1. Highlighted stacks use a fixed
    * color, and others use potionColor. CustomModelData is written again after the branch, and for
    * the skin branch that is the only place it is set.
    */
   private net.minecraft.world.item.ItemStack createItemStack(int modelData, boolean highlighted) {
      net.minecraft.world.item.ItemStack stack;
      if (this.usePlayerSkin && this.playerSkin != null) {
         stack = CraftItemStack.asNMSCopy(createSkinItem(this.playerSkin));
      } else {
         stack = new net.minecraft.world.item.ItemStack(Items.rr, 1);
         stack.v().a("CustomModelData", modelData);
         if (highlighted) {
            stack.v().a("CustomPotionColor", 16744062);
         } else {
            stack.v().a("CustomPotionColor", this.potionColor);
         }

         if (this.enchanted) {
            stack.a(Enchantments.n, 1);
         }
      }

      stack.v().a("CustomModelData", modelData);
      return stack;
   }

   private PacketPlayOutEntityEquipment getCachedEquipment(int modelData) {
      // On a cache miss the highlighted stack and its packet are built once and stored under
      // modelData. Later changes to potionColor, enchanted or the skin therefore do not reach
      // model data values that are already cached.
      PacketPlayOutEntityEquipment equipment = (PacketPlayOutEntityEquipment) this.redEquipmentCache.get(modelData);
      if (equipment == null) {
         net.minecraft.world.item.ItemStack stack = this.createItemStack(modelData, true);

         ArrayList slots;
         slots = new ArrayList();
         slots.add(new Pair(this.equipmentSlot, stack));
         equipment = new PacketPlayOutEntityEquipment(this.armorStand.af(), slots);
         this.redEquipmentCache.put(modelData, equipment);
      }

      return equipment;
   }

   private PacketPlayOutEntityEquipment getEquipment(int modelData) {
      // Same scheme as getCachedEquipment, but with the plain item and equipmentCache, so the two
      // caches never share a packet.
      PacketPlayOutEntityEquipment equipment = (PacketPlayOutEntityEquipment) this.equipmentCache.get(modelData);
      if (equipment == null) {
         net.minecraft.world.item.ItemStack stack = this.createItemStack(modelData, false);

         ArrayList slots;
         slots = new ArrayList();
         slots.add(new Pair(this.equipmentSlot, stack));
         equipment = new PacketPlayOutEntityEquipment(this.armorStand.af(), slots);
         this.equipmentCache.put(modelData, equipment);
      }

      return equipment;
   }

   @Override
   public void sendPoseUpdate(List viewers) {
      if (this.forceUpdate || viewers.size() != 0 && this.poseDirty) {
         this.sendMetadata(viewers, this.headMetadataItems);
         this.poseDirty = false;
      }
   }

   @Override
   public void sendMovement(boolean perViewer, LivingEntity entity, List viewers) {
      if (this.forceUpdate || viewers.size() != 0 && this.positionDirty) {
         if (perViewer) {
            this.sendMovementRelativeTo(entity, viewers);
         } else {
            boolean prepared = false;
            // The cloud moves on every send, but the stand moves only on a tick that is a multiple
            // of 100 or when the packed yaw differs from lastYaw. Example: tickCounter 250 with an
            // unchanged yaw sends the cloud only; tickCounter 300 sends both.
            boolean moveStand = EmoteManager.tickCounter % 100 == 0 || this.lastYaw != toAngleByte(this.location.getYaw());
            byte angle = toAngleByte(this.location.getYaw());

            for(int index = 0; index < viewers.size(); ++index) {
               Viewer viewer = (Viewer) viewers.get(index);
               if (viewer.isActive() && viewer.shouldReceiveMovement()) {
                  // ProtocolLib packets are used when raw packets are off, or when ViaVersion is
                  // present and the viewer's protocol differs from the server's; every other viewer
                  // gets the hand-built raw bytes.
                  if (!Settings.useRawPackets || Main.hasViaVersion && viewer.differsFromProtocol(SharedConstants.c())) {
                     // prepared ensures the shared containers are filled once per call, however
                     // many viewers take this path. The entity id is written only when a container
                     // is first created.
                     if (!prepared) {
                        if (this.cloudTeleportPacket == null) {
                           this.cloudTeleportPacket = new PacketContainer(PacketType.Play.Server.ENTITY_TELEPORT);
                           this.cloudTeleportPacket.getModifier().write(0, this.cloudId);
                        }

                        this.cloudTeleportPacket.getModifier().write(1, this.cloudPosition.x);
                        this.cloudTeleportPacket.getModifier().write(2, this.cloudPosition.y);
                        this.cloudTeleportPacket.getModifier().write(3, this.cloudPosition.z);
                        this.cloudTeleportPacket.getModifier().write(4, (byte) 0);
                        this.cloudTeleportPacket.getModifier().write(5, (byte) 0);
                        this.cloudTeleportPacket.getModifier().write(6, false);
                        // When moveStand is false the stand container is neither created nor
                        // rewritten, so it may still be null. It is sent only under the same
                        // condition.
                        if (moveStand) {
                           if (this.standTeleportPacket == null) {
                              this.standTeleportPacket = new PacketContainer(PacketType.Play.Server.ENTITY_TELEPORT);
                              this.standTeleportPacket.getModifier().write(0, this.standId);
                           }

                           this.standTeleportPacket.getModifier().write(1, this.standPosition.x);
                           this.standTeleportPacket.getModifier().write(2, this.standPosition.y);
                           this.standTeleportPacket.getModifier().write(3, this.standPosition.z);
                           this.standTeleportPacket.getModifier().write(4, angle);
                           this.standTeleportPacket.getModifier().write(5, (byte) 0);
                           this.standTeleportPacket.getModifier().write(6, false);
                        }

                        prepared = true;
                     }

                     this.sendPacket(viewer.player, this.cloudTeleportPacket);
                     if (moveStand) {
                        this.sendPacket(viewer.player, this.standTeleportPacket);
                     }
                  } else {
                     // Raw viewers each get newly built buffers, using the same angle and
                     // moveStand values as the container path.
                     this.sendRawTeleport(angle, moveStand, viewer.player, this.cloudPosition, this.standPosition);
                  }
               }
            }

            // The angle byte is stored as lastYaw, so the comparison above sets moveStand whenever
            // the current yaw packs to another byte.
            this.lastYaw = angle;
            // positionDirty is cleared even if no viewer was active or eligible, so a skipped move
            // is not retried on the next call.
            this.positionDirty = false;
         }
      }
   }

   /**
    * updatePositions runs before any position copy is read, and both the ProtocolLib and the raw
    * branches use the self and other copies, never cloudPosition or standPosition.
    */
   public void sendMovementRelativeTo(LivingEntity entity, List viewers) {
      this.updatePositions();
      boolean othersPrepared = false;
      // Unlike sendMovement, a yaw change alone does not move the stand here; it moves only
      // every 100 ticks.
      boolean moveStand = EmoteManager.tickCounter % 100 == 0;
      byte angle = toAngleByte(this.location.getYaw());

      for(int index = 0; index < viewers.size(); ++index) {
         Viewer viewer = (Viewer) viewers.get(index);
         if (viewer.isActive() && viewer.shouldReceiveMovement()) {
            // The wearer is found by reference comparison with the given entity; if no viewer's
            // player is that entity, every viewer gets the other positions.
            boolean isSelf = viewer.player == entity;
            if (!Settings.useRawPackets || Main.hasViaVersion && viewer.differsFromProtocol(SharedConstants.c())) {
               if (this.cloudTeleportPacket == null) {
                  this.cloudTeleportPacket = new PacketContainer(PacketType.Play.Server.ENTITY_TELEPORT);
                  this.cloudTeleportPacket.getModifier().write(0, this.cloudId);
               }

               // The stand container is created only on moving ticks, and writeTeleportPositions
               // touches it only on those ticks too.
               if (moveStand && this.standTeleportPacket == null) {
                  this.standTeleportPacket = new PacketContainer(PacketType.Play.Server.ENTITY_TELEPORT);
                  this.standTeleportPacket.getModifier().write(0, this.standId);
               }

               // The wearer's positions are written into the shared packets before each send to
               // the wearer; the other-viewer positions are written again for the next other viewer
               // after that.
               if (isSelf) {
                  this.writeTeleportPositions(this.selfCloudPosition, this.selfStandPosition);
                  // Example with viewers [A, self, B]: A writes the other positions and sets the
                  // flag, self overwrites them and clears it, and B writes the other positions
                  // again before its send.
                  othersPrepared = false;
               } else if (!othersPrepared) {
                  this.writeTeleportPositions(this.otherCloudPosition, this.otherStandPosition);
                  othersPrepared = true;
               }

               this.sendPacket(viewer.player, this.cloudTeleportPacket);
               if (moveStand) {
                  this.sendPacket(viewer.player, this.standTeleportPacket);
               }
            } else if (isSelf) {
               this.sendRawTeleport(angle, moveStand, viewer.player, this.selfCloudPosition, this.selfStandPosition);
            } else {
               this.sendRawTeleport(angle, moveStand, viewer.player, this.otherCloudPosition, this.otherStandPosition);
            }
         }
      }

      this.positionDirty = false;
   }

   /**
    * moveStand is recomputed from the tick counter rather than passed in, so it matches the
    * caller's value only while tickCounter does not change during the call. Only coordinates, plus
    * the stand's yaw byte, are written; the other fields keep their current values.
    */
   private void writeTeleportPositions(PositionData cloudTarget, PositionData standTarget) {
      boolean moveStand = EmoteManager.tickCounter % 100 == 0;
      this.cloudTeleportPacket.getModifier().write(1, cloudTarget.x);
      this.cloudTeleportPacket.getModifier().write(2, cloudTarget.y);
      this.cloudTeleportPacket.getModifier().write(3, cloudTarget.z);
      if (moveStand) {
         this.standTeleportPacket.getModifier().write(1, standTarget.x);
         this.standTeleportPacket.getModifier().write(2, standTarget.y);
         this.standTeleportPacket.getModifier().write(3, standTarget.z);
         this.standTeleportPacket.getModifier().write(4, toAngleByte(this.location.getYaw()));
      }

   }

   /**
    * Each buffer holds the packet id, the entity id written with d(), three doubles, two bytes and
    * a boolean, and is handed to PacketDispatcher.sendRaw. The capacity of 30 is only a starting
    * size, since Netty buffers grow on write. The stand buffer is built only when moveStand is
    * set, and it carries angle where the cloud's carries 0.
    */
   private void sendRawTeleport(byte angle, boolean moveStand, Player player, PositionData cloudTarget, PositionData standTarget) {
      // 104: entity teleport packet id
      PacketDataSerializer cloudData = new PacketDataSerializer(Unpooled.buffer(30));
      cloudData.writeByte(104);
      cloudData.d(this.cloudId);
      cloudData.writeDouble(cloudTarget.x);
      cloudData.writeDouble(cloudTarget.y);
      cloudData.writeDouble(cloudTarget.z);
      cloudData.writeByte(0);
      cloudData.writeByte(0);
      cloudData.writeBoolean(false);
      PacketDispatcher.sendRaw(player, cloudData);
      if (moveStand) {
         PacketDataSerializer standData = new PacketDataSerializer(Unpooled.buffer(30));
         standData.writeByte(104);
         standData.d(this.standId);
         standData.writeDouble(standTarget.x);
         standData.writeDouble(standTarget.y);
         standData.writeDouble(standTarget.z);
         standData.writeByte(angle);
         standData.writeByte(0);
         standData.writeBoolean(false);
         PacketDispatcher.sendRaw(player, standData);
      }

   }

   @Override
   public void sendFlags(List viewers) {
      if (viewers.size() != 0) {
         if (this.onFire) {
            this.flagsItem.a((byte) ((Byte) this.flagsItem.b() | 1));
         } else {
            this.flagsItem.a((byte) ((Byte) this.flagsItem.b() & -2));
         }

         this.sendMetadata(viewers, this.flagMetadataItems);
      }
   }

   /**
    * ProtocolLib viewers share one container whose values are written once per call, while each
    * raw viewer gets a new buffer with the values converted again. Viewers that are inactive or
    * for which shouldReceiveMetadata is false are skipped.
    */
   private void sendMetadata(List viewers, List items) {
      boolean prepared = false;
      int index = 0;

      for(int size = viewers.size(); index < size; ++index) {
         Viewer viewer = (Viewer) viewers.get(index);
         if (viewer.isActive() && viewer.shouldReceiveMetadata()) {
            if (!Settings.useRawPackets || Main.hasViaVersion && viewer.differsFromProtocol(SharedConstants.c())) {
               if (this.metadataPacket == null) {
                  this.metadataPacket = new PacketContainer(PacketType.Play.Server.ENTITY_METADATA);
                  this.metadataPacket.getModifier().write(0, this.standId);
               }

               if (!prepared) {
                  this.metadataPacket.getModifier().write(1, this.toDataValues(items));
                  prepared = true;
               }

               this.sendPacket(viewer.player, this.metadataPacket);
            } else {
               // 82: entity metadata packet id
               PacketDataSerializer data = new PacketDataSerializer(Unpooled.buffer(30));
               data.writeByte(82);
               data.d(this.standId);
               writeMetadata(this.toDataValues(items), data);
               PacketDispatcher.sendRaw(viewer.player, data);
            }
         }
      }

   }

   @Override
   public void sendAttributes(Player player) {
      this.armorStand.a(GenericAttributes.a).a(1.0);
      this.sendPacket(player, new PacketPlayOutUpdateAttributes(this.standId, this.armorStand.eI().b()));
   }

   /**
    * Packets are dropped without an error when the player has no connection.
    */
   public void sendPacket(Player player, Packet packet) {
      ServerPlayerConnection connection = ((CraftPlayer)player).getHandle().b;
      if (connection != null) {
         connection.a(packet);
      }

   }

   /**
    * Each value writes itself into the buffer in list order, and the marker follows; an empty list
    * writes only the marker.
    */
   public static void writeMetadata(List datas, PacketDataSerializer serializer) {
      Iterator iterator = datas.iterator();

      while(iterator.hasNext()) {
         DataWatcher.b value = (DataWatcher.b)iterator.next();
         value.a(serializer);
      }

      // end-of-metadata marker
      serializer.writeByte(255);
   }

   /**
    * Collects item.e() from each entry in order and returns a new list, which is empty but never
    * null when the input has no entries.
    */
   public List toDataValues(List itemList){
      List values = null;
      Iterator iterator = itemList.iterator();

      while (iterator.hasNext()) {
         DataWatcher.Item item = (DataWatcher.Item) iterator.next();
         if (values == null) {
            values = new ArrayList();
         }
         values.add(item.e());
      }

      if (values == null) {
         values = new ArrayList();
      }

      return values;
   }


    @Override
    public void sendPacketObject(Player player, Object packet) {
       sendPacket(player, (Packet) packet);
    }
}
