/*
 * Shows a model to players as a packet-driven armor stand that rides an invisible area-effect
 * cloud. The constructor builds both NMS entities, records their ids and positions, and takes the
 * stand's pose and flags watcher entries; showTo and showToAll then spawn both, send their
 * metadata and mount the stand on the cloud. Models are equipped through equipment packets cached
 * per modelData, pose and flag changes go out as one-entry metadata, and movement teleports the
 * cloud whenever it sends but the stand only on full-update ticks. When Settings.useRawPackets is
 * on and the viewer's protocol matches the server's, sends use hand-built raw buffers; otherwise
 * they use shared ProtocolLib containers.
 */
package ia.nms.armorstand.impl;

import com.comphenix.protocol.PacketType.Play.Server;
import com.comphenix.protocol.events.PacketContainer;
import com.google.common.collect.ImmutableList;
import com.mojang.datafixers.util.Pair;

import dev.lone.itemsadder.Main;

import ia.core.Settings;
import ia.core.EmoteManager;
import ia.core.PositionData;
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
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_17_R1.CraftWorld;
import org.bukkit.craftbukkit.v1_17_R1.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_17_R1.inventory.CraftItemStack;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

/**
 * Inherited state (positions, dirty flags, caches and reusable packet containers) is filled in by
 * the constructor and read by the send methods below.
 */
public class v1_17_R1 extends ArmorStandBase {
   /**
    * Its watcher entries are changed in place by setPose and sendFlags, so later full-metadata
    * spawns also carry the current pose and flags.
    */
   private final EntityArmorStand armorStand;
   /**
    * The stand is mounted on this cloud in showTo and showToAll, and sendMovement moves the cloud
    * on each send while the stand moves less often.
    */
   private final EntityAreaEffectCloud areaCloud;
   /**
    * Removes both entities in one packet, which can be built once because both ids are fixed at
    * construction.
    */
   private final PacketPlayOutEntityDestroy destroyPacket;
   /**
    * These one-entry lists let a metadata packet carry only the pose entry or only the flags entry
    * instead of the whole watcher.
    */
   private final ImmutableList poseMetadata;
   private final ImmutableList flagsMetadata;
   private final DataWatcher.Item poseItem;
   private final DataWatcher.Item flagsItem;
   /**
    * This NMS slot is used in every equipment packet, and it also decides which pose entry the
    * constructor tracks.
    */
   private final EnumItemSlot equipmentSlot;

   /**
    * Nothing is sent to players here; viewers see the entities only after showTo or showToAll.
    */
   public v1_17_R1(Location location, EquipmentSlot slot, boolean skinEnabled, boolean markerMode) {
      super(location, skinEnabled);
      WorldServer nmsWorld = ((CraftWorld)location.getWorld()).getHandle();
      this.armorStand = new EntityArmorStand(nmsWorld, location.getX(), location.getY(), location.getZ());
      // Positions are read back from the entity's own position vector, so they match where the
      // constructor placed it from location.
      this.standPosition = new PositionData(this.armorStand.getPositionVector().b, this.armorStand.getPositionVector().c, this.armorStand.getPositionVector().d);
      this.standId = this.armorStand.getId();
      // The stand has no gravity, is invisible, has zeroed rotations, and is a marker only when
      // markerMode is true.
      this.armorStand.setNoGravity(true);
      this.armorStand.setCustomNameVisible(false);
      this.armorStand.setInvisible(true);
      this.armorStand.setBasePlate(true);
      this.armorStand.setMarker(markerMode);
      this.armorStand.setYRot(0.0F);
      this.armorStand.setXRot(0.0F);
      this.areaCloud = new EntityAreaEffectCloud(nmsWorld, location.getX(), location.getY(), location.getZ());
      this.cloudId = this.areaCloud.getId();
      this.cloudPosition = new PositionData(this.areaCloud.getPositionVector().b, this.areaCloud.getPositionVector().c, this.areaCloud.getPositionVector().d);
      // The cloud gets duration -1, zero radius and a fully transparent color (alpha 0); R and the
      // wait time are pinned to Integer.MIN_VALUE.
      this.areaCloud.R = Integer.MIN_VALUE;
      this.areaCloud.setDuration(-1);
      this.areaCloud.setWaitTime(Integer.MIN_VALUE);
      this.areaCloud.setRadius(0.0F);
      this.areaCloud.setColor((new Color(0, 0, 0, 0)).getRGB());
      this.areaCloud.setInvisible(true);
      this.cloudData = this.areaCloud.bl();
      // Separate copies, so per-viewer positions in sendMovementRelativeTo can move without changing
      // the base positions used by the other paths.
      this.selfCloudPosition = this.cloudPosition.copy();
      this.selfStandPosition = this.standPosition.copy();
      this.otherCloudPosition = this.cloudPosition.copy();
      this.otherStandPosition = this.standPosition.copy();
      this.destroyPacket = new PacketPlayOutEntityDestroy(new int[]{this.armorStand.getId(), this.areaCloud.getId()});
      // SlotMapper turns the Bukkit slot into a name, and the NMS enum is then resolved from that
      // name.
      this.equipmentSlot = EnumItemSlot.fromName(SlotMapper.toSlotName(slot));
      // Reads the watcher's internal id -> item map so the entries can be mutated directly
      Int2ObjectMap dataMap = (Int2ObjectMap)FieldAccess.getFieldValue(FieldAccess.findField(DataWatcher.class, Int2ObjectMap.class), this.armorStand.getDataWatcher());
      // Which pose entry is tracked depends on the head slot. setPose and sendPoseUpdate
      // only ever touch this one entry, and flagsItem is entry 0.
      this.poseItem = (DataWatcher.Item)dataMap.get(this.equipmentSlot == EnumItemSlot.a ? EntityArmorStand.bK.a() : EntityArmorStand.bH.a());
      this.flagsItem = (DataWatcher.Item)dataMap.get(0);
      // The lists hold the live watcher entries, so each send serializes whatever value the
      // entries hold at that moment.
      this.poseMetadata = ImmutableList.of(this.poseItem);
      this.flagsMetadata = ImmutableList.of(this.flagsItem);
   }

   @Override
   public int getId() {
      return this.armorStand.getId();
   }

   @Override
   public Vector getPosition() {
      // A new Vector is built on each call from the stand's cg coordinates.
      return new Vector(this.armorStand.cg.getX(), this.armorStand.cg.getY(), this.armorStand.cg.getZ());
   }

   @Override
   public void setPose(float x, float y, float z) {
      // Only a real change sets poseDirty. Calling this with the current angles leaves the flag
      // alone, so sendPoseUpdate sends nothing then unless forceUpdate is set.
      Vector3f currentPose = (Vector3f)this.poseItem.b();
      if (currentPose.getX() != x || currentPose.getY() != y || currentPose.getZ() != z) {
         this.poseItem.a(new Vector3f(x, y, z));
         this.poseDirty = true;
      }
   }

   @Override
   public void setYaw(float yaw) {
      // Keeps the base yaw, the stand's aZ field and its Y rotation in step; this method sends
      // nothing itself.
      super.setYaw(yaw);
      this.armorStand.aZ = yaw;
      this.armorStand.setYRot(yaw);
   }

   /**
    * The spawn position comes from the given PositionData instead of the entity's own coordinates,
    * with object data 0 and the entity's current rotation and motion.
    */
   private PacketPlayOutSpawnEntity createSpawnPacket(Entity entity, PositionData pos) {
      return new PacketPlayOutSpawnEntity(entity.getId(), entity.getUniqueID(), pos.x, pos.y, pos.z, entity.getXRot(), entity.getYRot(), entity.getEntityType(), 0, entity.getMot());
   }

   @Override
   public void showToAll(List viewers) {
      // All five packets are built once and reused for each active viewer; inactive viewers
      // receive nothing.
      PacketPlayOutSpawnEntity spawnArmor = this.createSpawnPacket(this.armorStand, this.standPosition);
      // The true argument serializes every watcher entry rather than only changed ones, which a
      // newly spawning viewer needs.
      PacketPlayOutEntityMetadata metaArmor = new PacketPlayOutEntityMetadata(this.armorStand.getId(), this.armorStand.getDataWatcher(), true);
      PacketPlayOutSpawnEntity spawnArea = this.createSpawnPacket(this.areaCloud, this.cloudPosition);
      PacketPlayOutEntityMetadata metaArea = new PacketPlayOutEntityMetadata(this.areaCloud.getId(), this.areaCloud.getDataWatcher(), true);
      // The mount packet takes its passenger ids from the cloud's passenger list, so the stand
      // must be placed there before the packet is built.
      this.areaCloud.at = ImmutableList.of(this.armorStand);
      PacketPlayOutMount mount = new PacketPlayOutMount(this.areaCloud);

      // Spawns and metadata are sent before the mount, so both ids are already known to the client
      // when the mount arrives.
      for(int i = 0; i < viewers.size(); ++i) {
         Viewer viewer = (Viewer)viewers.get(i);
         if (viewer.isActive()) {
            this.sendPacket(viewer.player, spawnArmor);
            this.sendPacket(viewer.player, metaArmor);
            this.sendPacket(viewer.player, spawnArea);
            this.sendPacket(viewer.player, metaArea);
            this.sendPacket(viewer.player, mount);
         }
      }

   }

   @Override
   public void showTo(Viewer v) {
      // Sends the same sequence as showToAll for a single viewer, but with no isActive check and
      // with the packets built on each call.
      PacketPlayOutSpawnEntity spawnArmor = this.createSpawnPacket(this.armorStand, this.standPosition);
      PacketPlayOutEntityMetadata metaArmor = new PacketPlayOutEntityMetadata(this.armorStand.getId(), this.armorStand.getDataWatcher(), true);
      PacketPlayOutSpawnEntity spawnArea = this.createSpawnPacket(this.areaCloud, this.cloudPosition);
      PacketPlayOutEntityMetadata metaArea = new PacketPlayOutEntityMetadata(this.areaCloud.getId(), this.areaCloud.getDataWatcher(), true);
      this.sendPacket(v.player, spawnArmor);
      this.sendPacket(v.player, metaArmor);
      this.sendPacket(v.player, spawnArea);
      this.sendPacket(v.player, metaArea);
      this.areaCloud.at = ImmutableList.of(this.armorStand);
      this.sendPacket(v.player, new PacketPlayOutMount(this.areaCloud));
   }

   @Override
   public void hideFrom(Viewer v) {
      // Reuses the prebuilt destroy packet, which removes the stand and the cloud together.
      this.sendPacket(v.player, this.destroyPacket);
   }

   @Override
   public void sendEquipmentToAll(List viewers, int modelData) {
      // The packet comes from equipmentCache, so repeated calls with the same modelData reuse one
      // packet.
      PacketPlayOutEntityEquipment equipState = this.getEquipmentPacket(modelData);

      for(int i = 0; i < viewers.size(); ++i) {
         Viewer viewer = (Viewer)viewers.get(i);
         if (viewer.isActive()) {
            this.sendPacket(viewer.player, equipState);
         }
      }

   }

   @Override
   public void sendEquipmentTo(Viewer viewer, int modelData) {
      // The packet is fetched or built even when the viewer is inactive, which still fills the
      // cache.
      PacketPlayOutEntityEquipment equipState = this.getEquipmentPacket(modelData);
      if (viewer.isActive()) {
         this.sendPacket(viewer.player, equipState);
      }

   }

   @Override
   public void sendCachedEquipmentToAll(List viewers, int modelData) {
      // Works like sendEquipmentToAll, but sends the red variant taken from redEquipmentCache.
      PacketPlayOutEntityEquipment equipState = this.getCachedEquipment(modelData);

      for(int i = 0; i < viewers.size(); ++i) {
         Viewer viewer = (Viewer)viewers.get(i);
         if (viewer.isActive()) {
            this.sendPacket(viewer.player, equipState);
         }
      }

   }

   @Override
   public void showItem(Player targetPlayer, List viewers, ItemStack bukkitItem) {
      // Sends an arbitrary item in the tracked slot without caching it; the tag edits act on the
      // NMS copy, not on bukkitItem.
      net.minecraft.world.item.ItemStack nmsItem = CraftItemStack.asNMSCopy(bukkitItem);
      NBTTagCompound nmsTag = nmsItem.getTag();
      if (nmsTag != null) {
         // Lore, name, attribute modifiers, and the PublicBukkitValues and itemsadder compounds
         // are removed. An item with no tag skips this stripping and the head check below.
         NBTTagCompound display = nmsTag.getCompound("display");
         display.remove("Lore");
         display.remove("Name");
         nmsTag.remove("AttributeModifiers");
         nmsTag.remove("PublicBukkitValues");
         nmsTag.remove("itemsadder");
         // If the item is Items.rt and its SkullOwner Id equals targetPlayer's UUID, the method
         // returns before any packet goes to any viewer.
         if (targetPlayer != null && nmsItem.a(Items.rt)) {
            NBTTagCompound owner = nmsItem.b("SkullOwner");
            // Skip showing a head that belongs to the player himself
            if (owner != null && owner.b("Id") && targetPlayer.getUniqueId().equals(owner.a("Id"))) {
               return;
            }
         }
      }

      // The packet is built even when no viewer is active.
      List equipList = new ArrayList();
      equipList.add(new Pair(this.equipmentSlot, nmsItem));
      PacketPlayOutEntityEquipment equipPacket = new PacketPlayOutEntityEquipment(this.armorStand.getId(), equipList);

      for(int i = 0; i < viewers.size(); ++i) {
         Viewer viewer = (Viewer)viewers.get(i);
         if (viewer.isActive()) {
            this.sendPacket(viewer.player, equipPacket);
         }
      }

   }

   /**
    * The item is either the player-skin item or a model item carrying CustomModelData, a potion
    * color (a fixed value when isRed, otherwise potionColor) and an optional enchantment at level
    * 1.
    */
   private net.minecraft.world.item.ItemStack buildItem(int modelData, boolean isRed) {
      net.minecraft.world.item.ItemStack armorItem;
      if (this.usePlayerSkin && this.playerSkin != null) {
         org.bukkit.inventory.ItemStack skinItem = ArmorStandBase.createSkinItem(this.playerSkin);
         armorItem = CraftItemStack.asNMSCopy(skinItem);
      } else {
         armorItem = new net.minecraft.world.item.ItemStack(Items.pF, 1);
         armorItem.getOrCreateTag().setInt("CustomModelData", modelData);
         if (isRed) {
            armorItem.getOrCreateTag().setInt("CustomPotionColor", 16744062);
         } else {
            armorItem.getOrCreateTag().setInt("CustomPotionColor", this.potionColor);
         }

         if (this.enchanted) {
            armorItem.addEnchantment(Enchantments.m, 1);
         }
      }

      // This is written again after both branches, so the skin item also carries modelData.
      armorItem.getOrCreateTag().setInt("CustomModelData", modelData);
      return armorItem;
   }

   /**
    * The "red" variant has its own cache, separate from equipmentCache, so both variants of one
    * modelData can coexist. Once cached, a packet is reused as is: later changes to usePlayerSkin,
    * playerSkin, potionColor or enchanted do not alter it.
    */
   private PacketPlayOutEntityEquipment getCachedEquipment(int modelData) {
      PacketPlayOutEntityEquipment cached = (PacketPlayOutEntityEquipment)this.redEquipmentCache.get(modelData);
      if (cached == null) {
         net.minecraft.world.item.ItemStack nmsItem = this.buildItem(modelData, true);
         List list = new ArrayList();
         list.add(new Pair(this.equipmentSlot, nmsItem));
         cached = new PacketPlayOutEntityEquipment(this.armorStand.getId(), list);
         this.redEquipmentCache.put(modelData, cached);
      }

      return cached;
   }

   private PacketPlayOutEntityEquipment getEquipmentPacket(int modelData) {
      // This is the same lazy cache as getCachedEquipment, but for the non-red item stored in
      // equipmentCache.
      PacketPlayOutEntityEquipment packet = (PacketPlayOutEntityEquipment)this.equipmentCache.get(modelData);
      if (packet == null) {
         net.minecraft.world.item.ItemStack nmsItem = this.buildItem(modelData, false);
         List list = new ArrayList();
         list.add(new Pair(this.equipmentSlot, nmsItem));
         packet = new PacketPlayOutEntityEquipment(this.armorStand.getId(), list);
         this.equipmentCache.put(modelData, packet);
      }

      return packet;
   }

   @Override
   public void sendPoseUpdate(List viewers) {
      // forceUpdate sends even when the viewer list is empty or the pose is unchanged. The dirty
      // flag is cleared even if no viewer was eligible.
      if (this.forceUpdate || viewers.size() != 0 && this.poseDirty) {
         // Only the tracked pose entry is sent, never the rest of the stand's watcher.
         this.sendMetadataTo(viewers, this.poseMetadata);
         this.poseDirty = false;
      }
   }

   @Override
   public void sendMovement(boolean perViewer, LivingEntity target, List viewers) {
      // Runs when forceUpdate is set, or when there are viewers and the position has changed;
      // otherwise positionDirty stays set for a later call.
      if (this.forceUpdate || viewers.size() != 0 && this.positionDirty) {
         if (perViewer) {
            // Per-viewer positions are handled by the other method, which clears positionDirty but
            // does not record lastYaw.
            this.sendMovementRelativeTo(target, viewers);
         } else {
            boolean initialized = false;
            // The armor stand itself is only moved every 100 ticks or when the yaw changed
            boolean fullUpdate = EmoteManager.tickCounter % 100 == 0 || this.lastYaw != toAngleByte(this.location.getYaw());
            // Example: at tickCounter 250 with the same yaw byte as last time, fullUpdate is false
            // and only the cloud teleports; at 300 the stand teleports too.
            byte yawByte = toAngleByte(this.location.getYaw());

            for(int i = 0; i < viewers.size(); ++i) {
               Viewer viewer = (Viewer)viewers.get(i);
               if (viewer.isActive() && viewer.shouldReceiveMovement()) {
                  // With useRawPackets on, raw buffers go to viewers whose protocol matches the
                  // server's, or to every viewer when ViaVersion is absent; the rest get the
                  // ProtocolLib containers.
                  if (Settings.useRawPackets && (!Main.hasViaVersion || !viewer.differsFromProtocol(SharedConstants.c()))) {
                     this.sendRawTeleport(yawByte, fullUpdate, viewer.player, this.cloudPosition, this.standPosition);
                  } else {
                     // The shared containers persist across calls and are created lazily with
                     // their ids in field 0. Their other fields are written once per call, for the
                     // first ProtocolLib viewer, and then reused.
                     if (!initialized) {
                        if (this.cloudTeleportPacket == null) {
                           this.cloudTeleportPacket = new PacketContainer(Server.ENTITY_TELEPORT);
                           this.cloudTeleportPacket.getModifier().write(0, this.cloudId);
                        }

                        this.cloudTeleportPacket.getModifier().write(1, this.cloudPosition.x);
                        this.cloudTeleportPacket.getModifier().write(2, this.cloudPosition.y);
                        this.cloudTeleportPacket.getModifier().write(3, this.cloudPosition.z);
                        // The cloud's rotation bytes are 0 and onGround is false; only the stand
                        // packet carries yawByte.
                        this.cloudTeleportPacket.getModifier().write(4, (byte)0);
                        this.cloudTeleportPacket.getModifier().write(5, (byte)0);
                        this.cloudTeleportPacket.getModifier().write(6, false);
                        if (fullUpdate) {
                           if (this.standTeleportPacket == null) {
                              this.standTeleportPacket = new PacketContainer(Server.ENTITY_TELEPORT);
                              this.standTeleportPacket.getModifier().write(0, this.standId);
                           }

                           this.standTeleportPacket.getModifier().write(1, this.standPosition.x);
                           this.standTeleportPacket.getModifier().write(2, this.standPosition.y);
                           this.standTeleportPacket.getModifier().write(3, this.standPosition.z);
                           this.standTeleportPacket.getModifier().write(4, yawByte);
                           this.standTeleportPacket.getModifier().write(5, (byte)0);
                           this.standTeleportPacket.getModifier().write(6, false);
                        }

                        initialized = true;
                     }

                     this.sendPacket(viewer.player, this.cloudTeleportPacket);
                     if (fullUpdate) {
                        this.sendPacket(viewer.player, this.standTeleportPacket);
                     }
                  }
               }
            }

            // lastYaw is stored after the loop so the next call can spot a yaw change.
            this.lastYaw = yawByte;
            this.positionDirty = false;
         }
      }

   }

   public void sendMovementRelativeTo(LivingEntity target, List viewers) {
      // updatePositions runs first. The target viewer then gets the self positions, and every
      // other viewer gets the other positions.
      this.updatePositions();
      boolean initialized = false;
      // Unlike sendMovement, a yaw change does not force a stand teleport here; only every 100th
      // tick does.
      boolean fullUpdate = EmoteManager.tickCounter % 100 == 0;
      byte yawByte = toAngleByte(this.location.getYaw());

      for(int i = 0; i < viewers.size(); ++i) {
         Viewer viewer = (Viewer)viewers.get(i);
         if (viewer.isActive() && viewer.shouldReceiveMovement()) {
            boolean isTarget = viewer.player == target;
            if (Settings.useRawPackets && (!Main.hasViaVersion || !viewer.differsFromProtocol(SharedConstants.c()))) {
               if (isTarget) {
                  this.sendRawTeleport(yawByte, fullUpdate, viewer.player, this.selfCloudPosition, this.selfStandPosition);
               } else {
                  this.sendRawTeleport(yawByte, fullUpdate, viewer.player, this.otherCloudPosition, this.otherStandPosition);
               }
            } else {
               if (this.cloudTeleportPacket == null) {
                  this.cloudTeleportPacket = new PacketContainer(Server.ENTITY_TELEPORT);
                  this.cloudTeleportPacket.getModifier().write(0, this.cloudId);
               }

               if (fullUpdate && this.standTeleportPacket == null) {
                  this.standTeleportPacket = new PacketContainer(Server.ENTITY_TELEPORT);
                  this.standTeleportPacket.getModifier().write(0, this.standId);
               }

               // The shared containers hold one position set at a time. Writing the self set for
               // the target clears initialized, so the next non-target viewer rewrites the other
               // set. Example with viewers A, T (target), B: A writes other, T writes self, then B
               // writes other again.
               if (isTarget) {
                  this.writeTeleportPositions(this.selfCloudPosition, this.selfStandPosition);
                  initialized = false;
               } else if (!initialized) {
                  this.writeTeleportPositions(this.otherCloudPosition, this.otherStandPosition);
                  initialized = true;
               }

               this.sendPacket(viewer.player, this.cloudTeleportPacket);
               if (fullUpdate) {
                  this.sendPacket(viewer.player, this.standTeleportPacket);
               }
            }
         }
      }

      this.positionDirty = false;
   }

   /**
    * Only x, y, z and the stand's yaw are written here; the remaining fields keep the container's
    * earlier values.
    */
   private void writeTeleportPositions(PositionData area, PositionData armor) {
      // Uses the same tick test as the callers, so standTeleportPacket, which is only created on
      // full-update ticks, is non-null whenever it is written here.
      boolean fullUpdate = EmoteManager.tickCounter % 100 == 0;
      this.cloudTeleportPacket.getModifier().write(1, area.x);
      this.cloudTeleportPacket.getModifier().write(2, area.y);
      this.cloudTeleportPacket.getModifier().write(3, area.z);
      if (fullUpdate) {
         this.standTeleportPacket.getModifier().write(1, armor.x);
         this.standTeleportPacket.getModifier().write(2, armor.y);
         this.standTeleportPacket.getModifier().write(3, armor.z);
         // The yaw is recomputed from location rather than taken from the caller's yawByte.
         this.standTeleportPacket.getModifier().write(4, toAngleByte(this.location.getYaw()));
      }

   }

   /**
    * New buffers are allocated on each call, so nothing is shared between viewers;
    * Unpooled.buffer(30) only sets the initial capacity.
    */
   private void sendRawTeleport(byte yawByte, boolean fullUpdate, Player player, PositionData area, PositionData armor) {
      // Hand-built entity teleport packets (packet id 97), written straight into a buffer
      PacketDataSerializer buf1 = new PacketDataSerializer(Unpooled.buffer(30));
      buf1.writeByte(97);
      // After the packet id come the entity id, x, y and z as doubles, the yaw byte, the pitch
      // byte and onGround; the cloud is sent with zero rotation.
      buf1.d(this.cloudId);
      buf1.writeDouble(area.x);
      buf1.writeDouble(area.y);
      buf1.writeDouble(area.z);
      buf1.writeByte(0);
      buf1.writeByte(0);
      buf1.writeBoolean(false);
      PacketDispatcher.sendRaw(player, buf1);
      // The stand packet uses the same layout with yawByte and is sent only on full-update ticks.
      if (fullUpdate) {
         PacketDataSerializer buf2 = new PacketDataSerializer(Unpooled.buffer(30));
         buf2.writeByte(97);
         buf2.d(this.standId);
         buf2.writeDouble(armor.x);
         buf2.writeDouble(armor.y);
         buf2.writeDouble(armor.z);
         buf2.writeByte(yawByte);
         buf2.writeByte(0);
         buf2.writeBoolean(false);
         PacketDispatcher.sendRaw(player, buf2);
      }

   }

   @Override
   public void sendFlags(List viewers) {
      // For an empty list nothing happens, not even the flag update, so the watcher entry can lag
      // behind onFire until there are viewers.
      if (viewers.size() != 0) {
         if (this.onFire) {
            // Only bit 0 (value 1) is set or cleared, and the other bits are kept. Example: 0x21
            // with onFire false becomes 0x21 & -2 = 0x20.
            this.flagsItem.a((byte)((Byte)this.flagsItem.b() | 1));
         } else {
            this.flagsItem.a((byte)((Byte)this.flagsItem.b() & -2));
         }

         // The flags are sent even when the bit did not change, because unlike pose updates there
         // is no dirty flag.
         this.sendMetadataTo(viewers, this.flagsMetadata);
      }
   }

   @Override
   public void sendAttributes(Player player) {
      // The value is written into the stand's own attribute map before the packet is built,
      // because the packet reads the attributes from that map.
      this.armorStand.getAttributeInstance(GenericAttributes.a).setValue(1.0D);
      this.sendPacket(player, new PacketPlayOutUpdateAttributes(this.standId, this.armorStand.getAttributeMap().b()));
   }

   private void sendMetadataTo(List viewers, ImmutableList metadata) {
      // initialized makes the shared container's metadata field be written once per call. Pose and
      // flags calls share metadataPacket, so each call rewrites field 1 before its first send.
      boolean initialized = false;

      for(int i = 0; i < viewers.size(); ++i) {
         Viewer viewer = (Viewer)viewers.get(i);
         if (viewer.isActive() && viewer.shouldReceiveMetadata()) {
            if (Settings.useRawPackets && (!Main.hasViaVersion || !viewer.differsFromProtocol(SharedConstants.c()))) {
               // Hand-built entity metadata packet (packet id 77)
               PacketDataSerializer buf = new PacketDataSerializer(Unpooled.buffer(30));
               // The stand id and the serialized entries follow the packet id, in a new buffer for
               // each viewer.
               buf.d(77);
               buf.d(this.standId);
               DataWatcher.a(metadata, buf);
               PacketDispatcher.sendRaw(viewer.player, buf);
            } else {
               // The container is created lazily once, with standId in field 0, and kept across
               // calls.
               if (this.metadataPacket == null) {
                  this.metadataPacket = new PacketContainer(Server.ENTITY_METADATA);
                  this.metadataPacket.getModifier().write(0, this.standId);
               }

               if (!initialized) {
                  this.metadataPacket.getModifier().write(1, metadata);
                  initialized = true;
               }

               this.sendPacket(viewer.player, this.metadataPacket);
            }
         }
      }

   }

   public void sendPacket(Player player, Packet packet) {
      // The connection is read from the handle's b field; when it is null, the packet is dropped
      // without any error.
      ServerPlayerConnection connection = ((CraftPlayer)player).getHandle().b;
      if (connection != null) {
         connection.sendPacket(packet);
      }

   }

   @Override
   public void sendPacketObject(Player player, Object packetObj) {
      // Throws ClassCastException if packetObj is not an NMS Packet.
      this.sendPacket(player, (Packet)packetObj);
   }
}
