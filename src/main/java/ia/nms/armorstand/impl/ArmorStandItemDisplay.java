/*
 * Shows a client-side display built from two NMS entities, an armor stand and an area effect
 * cloud, that exist for viewers only through packets sent to each player's connection. showTo and
 * showToAll spawn both entities and mount the stand on the cloud, and every later packet refers to
 * those two ids. Equipment packets carry a generated item tagged with CustomModelData and are
 * cached per modelData. Pose and flag changes are written into live DataWatcher entries of the
 * stand and sent as metadata that holds only that entry. Movement goes out as teleport packets,
 * either through reusable PacketContainer objects or as hand-written bytes, and the base class's
 * dirty flags and forceUpdate decide when anything is sent.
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
import org.bukkit.craftbukkit.v1_19_R1.CraftWorld;
import org.bukkit.craftbukkit.v1_19_R1.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_19_R1.inventory.CraftItemStack;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

public class ArmorStandItemDisplay extends ArmorStandBase {
   /**
    * Supplies the entity id, spawn data and DataWatcher; the watcher entries held below live
    * inside this stand's watcher, so changing them changes the stand's own data.
    */
   private final EntityArmorStand armorStand;
   /**
    * Second entity that the stand rides; the mount packet lists the stand as its passenger.
    */
   private final EntityAreaEffectCloud effectCloud;
   /**
    * Built once in the constructor with both ids, so a single packet removes both entities and is
    * reused by every hideFrom call.
    */
   private final PacketPlayOutEntityDestroy destroyPacket;
   /**
    * Single-entry list, so pose metadata packets carry only the pose entry and not the stand's
    * full watcher.
    */
   private final ImmutableList poseWatcherList;
   private final ImmutableList flagWatcherList;
   /**
    * Live watcher entry: setPose writes into it and showTo reads it back to push the pose into the
    * stand before a full spawn.
    */
   private final DataWatcher.Item poseItem;
   /**
    * Watcher entry with id 0; sendFlags sets or clears bit 0 of its byte.
    */
   private final DataWatcher.Item flagsItem;
   /**
    * Selects the equipment slot in every equipment packet and, in the constructor and showTo,
    * which pose entry and setter are used.
    */
   private final EnumItemSlot equipSlot;

   public ArmorStandItemDisplay(Location location, EquipmentSlot slot, boolean usePlayerSkin, boolean marker) {
      super(location, usePlayerSkin);
      // The NMS entity constructors need the server world, so the location's world must be a
      // CraftWorld.
      WorldServer world = ((CraftWorld)location.getWorld()).getHandle();
      this.armorStand = new EntityArmorStand(world, location.getX(), location.getY(), location.getZ());
      // The position is read back from the constructed stand rather than taken from the location.
      this.standPosition = new PositionData(this.armorStand.cY().c, this.armorStand.cY().d, this.armorStand.cY().e);
      this.standId = this.armorStand.ae();
      this.armorStand.e(true);
      this.armorStand.n(false);
      this.armorStand.j(true);
      this.armorStand.s(true);
      this.armorStand.t(marker);
      this.armorStand.o(0.0F);
      this.armorStand.p(0.0F);
      this.effectCloud = new EntityAreaEffectCloud(world, location.getX(), location.getY(), location.getZ());
      this.cloudId = this.effectCloud.ae();
      this.cloudPosition = new PositionData(this.effectCloud.cY().c, this.effectCloud.cY().d, this.effectCloud.cY().e);
      // The cloud gets extreme integer values (Integer.MIN_VALUE, -1) and a colour from new
      // Color(0, 0, 0, 0), whose getRGB() is 0.
      this.effectCloud.S = Integer.MIN_VALUE;
      this.effectCloud.b(-1);
      this.effectCloud.d(Integer.MIN_VALUE);
      this.effectCloud.a(0.0F);
      this.effectCloud.a((new Color(0, 0, 0, 0)).getRGB());
      this.effectCloud.j(true);
      this.cloudData = this.effectCloud.bt();
      // Four separate copies, so the self and other position sets can change apart from the shared
      // ones; sendMovementRelativeTo sends the self set to the moving entity's own player and the
      // other set to everyone else.
      this.selfCloudPosition = this.cloudPosition.copy();
      this.selfStandPosition = this.standPosition.copy();
      this.otherCloudPosition = this.cloudPosition.copy();
      this.otherStandPosition = this.standPosition.copy();
      this.destroyPacket = new PacketPlayOutEntityDestroy(new int[]{this.armorStand.ae(), this.effectCloud.ae()});
      // The Bukkit slot becomes a name through SlotMapper and then an NMS slot through
      // EnumItemSlot.a(String).
      this.equipSlot = EnumItemSlot.a(SlotMapper.toSlotName(slot));
      // Reflection fetches the watcher's id-to-entry map, found by field type, so single entries
      // can be held and changed directly.
      Int2ObjectMap watcherItems = (Int2ObjectMap)FieldAccess.getFieldValue(FieldAccess.findField(DataWatcher.class, Int2ObjectMap.class), this.armorStand.ai());
      // The entry id follows the slot: bK when equipSlot is EnumItemSlot.a, otherwise bH; showTo
      // makes the same choice between the d and a setters.
      this.poseItem = (DataWatcher.Item)watcherItems.get(this.equipSlot == EnumItemSlot.a ? EntityArmorStand.bK.a() : EntityArmorStand.bH.a());
      this.flagsItem = (DataWatcher.Item)watcherItems.get(0);
      this.poseWatcherList = ImmutableList.of(this.poseItem);
      this.flagWatcherList = ImmutableList.of(this.flagsItem);
   }

   @Override
   public int getId() {
      return this.armorStand.ae();
   }

   @Override
   public Vector getPosition() {
      // Reads the NMS entity's own coordinates, not standPosition, so values held only in the
      // PositionData fields do not show up here.
      return new Vector(this.armorStand.cg.b(), this.armorStand.cg.c(), this.armorStand.cg.d());
   }

   @Override
   public void setPose(float x, float y, float z) {
      // Compares the stored pose by exact float equality; any difference, however small, marks the
      // pose dirty.
      Vector3f current = (Vector3f)this.poseItem.b();
      // An unchanged pose leaves poseDirty as it is, so no metadata is sent for it.
      if (current.b() == x && current.c() == y && current.d() == z) {
         return;
      }

      // Sets the value in the stand's live watcher, so a later full metadata packet in showTo also
      // carries the new pose.
      this.poseItem.a(new Vector3f(x, y, z));
      this.poseDirty = true;
   }

   @Override
   public void setYaw(float yaw) {
      super.setYaw(yaw);
      // aZ is passed as the head yaw in showTo's spawn packet, so a yaw set before spawning
      // appears at spawn.
      this.armorStand.aZ = yaw;
      this.armorStand.o(yaw);
   }

   private PacketPlayOutSpawnEntity createSpawnPacket(Entity entity, PositionData position, double headYaw) {
      // Coordinates come from the PositionData argument rather than from the entity, so a spawn
      // uses the tracked position; head yaw comes from the caller.
      return new PacketPlayOutSpawnEntity(entity.ae(), entity.co(), position.x, position.y, position.z, entity.ds(), entity.dq(), entity.ad(), 0, entity.dd(), headYaw);
   }

   @Override
   public void showToAll(List viewers) {
      // Copies the watcher pose into the stand through the setter that matches the slot before its
      // full metadata is built.
      if (this.equipSlot == EnumItemSlot.a) {
         this.armorStand.d((Vector3f)this.poseItem.b());
      } else {
         this.armorStand.a((Vector3f)this.poseItem.b());
      }

      PacketPlayOutSpawnEntity standSpawn = this.createSpawnPacket(this.armorStand, this.standPosition, (double)this.armorStand.aZ);
      PacketPlayOutEntityMetadata standMetadata = new PacketPlayOutEntityMetadata(this.armorStand.ae(), this.armorStand.ai(), true);
      PacketPlayOutSpawnEntity cloudSpawn = this.createSpawnPacket(this.effectCloud, this.cloudPosition, (double)0.0F);
      PacketPlayOutEntityMetadata cloudMetadata = new PacketPlayOutEntityMetadata(this.effectCloud.ae(), this.effectCloud.ai(), true);
      // The passenger list must be set before PacketPlayOutMount is built, because the mount
      // packet takes its passenger ids from the cloud when it is constructed.
      this.effectCloud.au = ImmutableList.of(this.armorStand);
      PacketPlayOutMount mount = new PacketPlayOutMount(this.effectCloud);

      // Each packet is built once and the same instances go to every active viewer. The mount goes
      // last, after both entities have spawned.
      for(int i = 0; i < viewers.size(); ++i) {
         Viewer viewer = (Viewer)viewers.get(i);
         if (viewer.isActive()) {
            this.sendPacket(viewer.player, standSpawn);
            this.sendPacket(viewer.player, standMetadata);
            this.sendPacket(viewer.player, cloudSpawn);
            this.sendPacket(viewer.player, cloudMetadata);
            this.sendPacket(viewer.player, mount);
         }
      }

   }

   /**
    * Unlike showToAll, this sends to the viewer without checking isActive.
    */
   @Override
   public void showTo(Viewer viewer) {
      if (this.equipSlot == EnumItemSlot.a) {
         this.armorStand.d((Vector3f)this.poseItem.b());
      } else {
         this.armorStand.a((Vector3f)this.poseItem.b());
      }

      PacketPlayOutSpawnEntity standSpawn = this.createSpawnPacket(this.armorStand, this.standPosition, (double)this.armorStand.aZ);
      PacketPlayOutEntityMetadata standMetadata = new PacketPlayOutEntityMetadata(this.armorStand.ae(), this.armorStand.ai(), true);
      PacketPlayOutSpawnEntity cloudSpawn = this.createSpawnPacket(this.effectCloud, this.cloudPosition, (double)0.0F);
      PacketPlayOutEntityMetadata cloudMetadata = new PacketPlayOutEntityMetadata(this.effectCloud.ae(), this.effectCloud.ai(), true);
      this.sendPacket(viewer.player, standSpawn);
      this.sendPacket(viewer.player, standMetadata);
      this.sendPacket(viewer.player, cloudSpawn);
      this.sendPacket(viewer.player, cloudMetadata);
      this.effectCloud.au = ImmutableList.of(this.armorStand);
      this.sendPacket(viewer.player, new PacketPlayOutMount(this.effectCloud));
   }

   @Override
   public void hideFrom(Viewer viewer) {
      // The shared destroy packet removes both the stand and the cloud.
      this.sendPacket(viewer.player, this.destroyPacket);
   }

   @Override
   public void sendEquipmentToAll(List viewers, int modelData) {
      // Comes from equipmentCache, so every viewer receives the same packet instance.
      PacketPlayOutEntityEquipment equipment = this.getEquipmentPacket(modelData);

      for(int i = 0; i < viewers.size(); ++i) {
         Viewer viewer = (Viewer)viewers.get(i);
         if (viewer.isActive()) {
            this.sendPacket(viewer.player, equipment);
         }
      }

   }

   @Override
   public void sendEquipmentTo(Viewer viewer, int modelData) {
      // The packet is fetched before the active check, so the cache fills even when nothing is
      // sent.
      PacketPlayOutEntityEquipment equipment = this.getEquipmentPacket(modelData);
      if (viewer.isActive()) {
         this.sendPacket(viewer.player, equipment);
      }

   }

   @Override
   public void sendCachedEquipmentToAll(List viewers, int modelData) {
      // Takes the red variant from redEquipmentCache, not the normal cache.
      PacketPlayOutEntityEquipment equipment = this.getRedEquipmentPacket(modelData);

      for(int i = 0; i < viewers.size(); ++i) {
         Viewer viewer = (Viewer)viewers.get(i);
         if (viewer.isActive()) {
            this.sendPacket(viewer.player, equipment);
         }
      }

   }

   @Override
   public void showItem(Player player, List viewers, ItemStack item) {
      // asNMSCopy gives a separate NMS stack, so removing tags below leaves the caller's Bukkit
      // item unchanged.
      net.minecraft.world.item.ItemStack nmsItem = CraftItemStack.asNMSCopy(item);
      NBTTagCompound tag = nmsItem.u();
      // An item with no tag is sent unchanged. Otherwise the display Lore and Name,
      // AttributeModifiers, PublicBukkitValues and itemsadder entries are removed first.
      if (tag != null) {
         NBTTagCompound display = tag.p("display");
         display.r("Lore");
         display.r("Name");
         tag.r("AttributeModifiers");
         tag.r("PublicBukkitValues");
         tag.r("itemsadder");
         // The skull check runs only when a player is given and the item is Items.sk.
         if (player != null && nmsItem.a(Items.sk)) {
            NBTTagCompound skullOwner = nmsItem.b("SkullOwner");
            // the head shows the player's own skin, nothing is sent
            if (skullOwner != null && skullOwner.b("Id") && player.getUniqueId().equals(skullOwner.a("Id"))) {
               return;
            }
         }
      }

      ArrayList slots = new ArrayList();
      slots.add(new Pair(this.equipSlot, nmsItem));
      // Unlike the equipment packets, this one is built on every call and is never cached.
      PacketPlayOutEntityEquipment equipment = new PacketPlayOutEntityEquipment(this.armorStand.ae(), slots);

      for(int i = 0; i < viewers.size(); ++i) {
         Viewer viewer = (Viewer)viewers.get(i);
         if (viewer.isActive()) {
            this.sendPacket(viewer.player, equipment);
         }
      }

   }

   private net.minecraft.world.item.ItemStack buildItemStack(int modelData, boolean red) {
      net.minecraft.world.item.ItemStack stack;
      // A skin item is used only when usePlayerSkin is set and a skin is present. Otherwise a
      // potion-coloured Items.qs stack is built, enchanted when enchanted is true.
      if (this.usePlayerSkin && this.playerSkin != null) {
         stack = CraftItemStack.asNMSCopy(createSkinItem(this.playerSkin));
      } else {
         stack = new net.minecraft.world.item.ItemStack(Items.qs, 1);
         stack.v().a("CustomModelData", modelData);
         if (red) {
            // Red (hurt) packets use a fixed colour instead of potionColor.
            stack.v().a("CustomPotionColor", 16744062);
         } else {
            stack.v().a("CustomPotionColor", this.potionColor);
         }

         if (this.enchanted) {
            stack.a(Enchantments.n, 1);
         }
      }

      // CustomModelData is written on both paths, so skin items carry the model data too.
      stack.v().a("CustomModelData", modelData);
      return stack;
   }

   private PacketPlayOutEntityEquipment getRedEquipmentPacket(int modelData) {
      // Built once per modelData and then reused. Red and normal packets live in separate maps,
      // so the same modelData can hold one of each.
      PacketPlayOutEntityEquipment equipment = (PacketPlayOutEntityEquipment)this.redEquipmentCache.get(modelData);
      if (equipment == null) {
         net.minecraft.world.item.ItemStack stack = this.buildItemStack(modelData, true);
         ArrayList slots = new ArrayList();
         slots.add(new Pair(this.equipSlot, stack));
         // The cached packet is tied to the stand's id and to the item built on first use, so
         // later changes to potionColor or enchanted do not reach a modelData that is already
         // cached.
         equipment = new PacketPlayOutEntityEquipment(this.armorStand.ae(), slots);
         this.redEquipmentCache.put(modelData, equipment);
      }

      return equipment;
   }

   private PacketPlayOutEntityEquipment getEquipmentPacket(int modelData) {
      // Example: the first call with modelData 5 builds and stores a packet; each later call with
      // 5 returns that same instance.
      PacketPlayOutEntityEquipment equipment = (PacketPlayOutEntityEquipment)this.equipmentCache.get(modelData);
      if (equipment == null) {
         net.minecraft.world.item.ItemStack stack = this.buildItemStack(modelData, false);
         ArrayList slots = new ArrayList();
         slots.add(new Pair(this.equipSlot, stack));
         equipment = new PacketPlayOutEntityEquipment(this.armorStand.ae(), slots);
         this.equipmentCache.put(modelData, equipment);
      }

      return equipment;
   }

   @Override
   public void sendPoseUpdate(List viewers) {
      // A pose change made while nobody is watching leaves poseDirty set, so it goes out with
      // the next update that has viewers. forceUpdate sends even to an empty list, and then clears
      // the flag.
      if (this.forceUpdate || viewers.size() != 0 && this.poseDirty) {
         // Only the pose entry is sent, through the shared metadata path.
         this.sendMetadata(viewers, this.poseWatcherList);
         this.poseDirty = false;
      }

   }

   @Override
   public void sendMovement(boolean relative, LivingEntity entity, List viewers) {
      // As with poses, positionDirty stays set while there are no viewers, so the next update with viewers
      // still sends the position.
      if (this.forceUpdate || viewers.size() != 0 && this.positionDirty) {
         // The relative path does all its own sending and clears positionDirty itself.
         if (relative) {
            this.sendMovementRelativeTo(entity, viewers);
         } else {
            boolean packetsPrepared = false;
            // The stand is included on every 100th tick or when the yaw byte has changed since the
            // last absolute send. For example, tick 200 sends it; tick 201 with the same yaw moves
            // only the cloud.
            boolean sendStand = EmoteManager.tickCounter % 100 == 0 || this.lastYaw != toAngleByte(this.location.getYaw());
            byte yawByte = toAngleByte(this.location.getYaw());

            for(int i = 0; i < viewers.size(); ++i) {
               Viewer viewer = (Viewer)viewers.get(i);
               if (viewer.isActive() && viewer.shouldReceiveMovement()) {
                  // Read as !useRawPackets || (hasViaVersion && protocol differs): a
                  // PacketContainer is used when raw packets are off, or when a viewer's protocol
                  // differs from the server's. Every other viewer gets raw bytes.
                  if (!Settings.useRawPackets || Main.hasViaVersion && viewer.differsFromProtocol(SharedConstants.c())) {
                     // The shared containers are rewritten once per call, on the first viewer that
                     // needs them, and then reused for the rest.
                     if (!packetsPrepared) {
                        // Created lazily; the entity id is written only at creation because it
                        // never changes.
                        if (this.cloudTeleportPacket == null) {
                           this.cloudTeleportPacket = new PacketContainer(PacketType.Play.Server.ENTITY_TELEPORT);
                           this.cloudTeleportPacket.getModifier().write(0, this.cloudId);
                        }

                        this.cloudTeleportPacket.getModifier().write(1, this.cloudPosition.x);
                        this.cloudTeleportPacket.getModifier().write(2, this.cloudPosition.y);
                        this.cloudTeleportPacket.getModifier().write(3, this.cloudPosition.z);
                        // The cloud's two angle bytes are always 0; only the stand packet carries
                        // yawByte.
                        this.cloudTeleportPacket.getModifier().write(4, (byte)0);
                        this.cloudTeleportPacket.getModifier().write(5, (byte)0);
                        this.cloudTeleportPacket.getModifier().write(6, false);
                        if (sendStand) {
                           if (this.standTeleportPacket == null) {
                              this.standTeleportPacket = new PacketContainer(PacketType.Play.Server.ENTITY_TELEPORT);
                              this.standTeleportPacket.getModifier().write(0, this.standId);
                           }

                           this.standTeleportPacket.getModifier().write(1, this.standPosition.x);
                           this.standTeleportPacket.getModifier().write(2, this.standPosition.y);
                           this.standTeleportPacket.getModifier().write(3, this.standPosition.z);
                           this.standTeleportPacket.getModifier().write(4, yawByte);
                           this.standTeleportPacket.getModifier().write(5, (byte)0);
                           this.standTeleportPacket.getModifier().write(6, false);
                        }

                        packetsPrepared = true;
                     }

                     this.sendPacket(viewer.player, this.cloudTeleportPacket);
                     if (sendStand) {
                        this.sendPacket(viewer.player, this.standTeleportPacket);
                     }
                  } else {
                     // The raw path builds fresh buffers for each viewer, using the same positions
                     // and sendStand choice.
                     this.sendRawTeleport(yawByte, sendStand, viewer.player, this.cloudPosition, this.standPosition);
                  }
               }
            }

            // Only this absolute path records lastYaw; the relative path never compares or
            // updates it.
            this.lastYaw = yawByte;
            this.positionDirty = false;
         }

      }
   }

   public void sendMovementRelativeTo(LivingEntity entity, List viewers) {
      this.updatePositions();
      boolean othersWritten = false;
      // Here the stand goes only on every 100th tick; a yaw change alone does not trigger it.
      boolean sendStand = EmoteManager.tickCounter % 100 == 0;
      byte yawByte = toAngleByte(this.location.getYaw());

      for(int i = 0; i < viewers.size(); ++i) {
         Viewer viewer = (Viewer)viewers.get(i);
         if (viewer.isActive() && viewer.shouldReceiveMovement()) {
            boolean isSelf = viewer.player == entity;
            if (!Settings.useRawPackets || Main.hasViaVersion && viewer.differsFromProtocol(SharedConstants.c())) {
               if (this.cloudTeleportPacket == null) {
                  this.cloudTeleportPacket = new PacketContainer(PacketType.Play.Server.ENTITY_TELEPORT);
                  this.cloudTeleportPacket.getModifier().write(0, this.cloudId);
               }

               // The stand container is created only when it will be sent, so it can stay null on
               // other ticks without being used.
               if (sendStand && this.standTeleportPacket == null) {
                  this.standTeleportPacket = new PacketContainer(PacketType.Play.Server.ENTITY_TELEPORT);
                  this.standTeleportPacket.getModifier().write(0, this.standId);
               }

               // Example with viewers [A other, B self, C other]: A writes the other set
               // (othersWritten true), B writes the self set (false again), and C rewrites the
               // other set before sending.
               if (isSelf) {
                  this.updateTeleportPackets(this.selfCloudPosition, this.selfStandPosition);
                  // the shared packets now hold this viewer's positions
                  othersWritten = false;
               } else if (!othersWritten) {
                  // Only fields 1 to 3 of the cloud packet are written here, so its angle and
                  // boolean fields keep whatever they last held.
                  this.updateTeleportPackets(this.otherCloudPosition, this.otherStandPosition);
                  othersWritten = true;
               }

               this.sendPacket(viewer.player, this.cloudTeleportPacket);
               if (sendStand) {
                  this.sendPacket(viewer.player, this.standTeleportPacket);
               }
            } else if (isSelf) {
               this.sendRawTeleport(yawByte, sendStand, viewer.player, this.selfCloudPosition, this.selfStandPosition);
            } else {
               this.sendRawTeleport(yawByte, sendStand, viewer.player, this.otherCloudPosition, this.otherStandPosition);
            }
         }
      }

      this.positionDirty = false;
   }

   private void updateTeleportPackets(PositionData cloud, PositionData stand) {
      // Repeats the caller's 100-tick test, so as long as tickCounter does not change during the
      // call, the stand packet is written exactly when the caller created it.
      boolean sendStand = EmoteManager.tickCounter % 100 == 0;
      this.cloudTeleportPacket.getModifier().write(1, cloud.x);
      this.cloudTeleportPacket.getModifier().write(2, cloud.y);
      this.cloudTeleportPacket.getModifier().write(3, cloud.z);
      if (sendStand) {
         this.standTeleportPacket.getModifier().write(1, stand.x);
         this.standTeleportPacket.getModifier().write(2, stand.y);
         this.standTeleportPacket.getModifier().write(3, stand.z);
         this.standTeleportPacket.getModifier().write(4, toAngleByte(this.location.getYaw()));
      }

   }

   private void sendRawTeleport(byte yawByte, boolean sendStand, Player player, PositionData cloud, PositionData stand) {
      // 102 is the entity teleport packet id of this protocol version
      PacketDataSerializer cloudData = new PacketDataSerializer(Unpooled.buffer(30));
      cloudData.writeByte(102);
      cloudData.d(this.cloudId);
      cloudData.writeDouble(cloud.x);
      cloudData.writeDouble(cloud.y);
      cloudData.writeDouble(cloud.z);
      cloudData.writeByte(0);
      cloudData.writeByte(0);
      cloudData.writeBoolean(false);
      PacketDispatcher.sendRaw(player, cloudData);
      if (sendStand) {
         PacketDataSerializer standData = new PacketDataSerializer(Unpooled.buffer(30));
         standData.writeByte(102);
         standData.d(this.standId);
         standData.writeDouble(stand.x);
         standData.writeDouble(stand.y);
         standData.writeDouble(stand.z);
         // Only the stand's first angle byte carries yawByte; the cloud writes 0 there.
         standData.writeByte(yawByte);
         standData.writeByte(0);
         standData.writeBoolean(false);
         PacketDispatcher.sendRaw(player, standData);
      }

   }

   @Override
   public void sendFlags(List viewers) {
      // With no viewers the flag byte is left as it is, so an onFire change takes effect on the
      // next call that has viewers.
      if (viewers.size() == 0) {
         return;
      }

      if (this.onFire) {
         // OR with 1 sets bit 0, and AND with -2 (all bits but bit 0) clears only that bit. For
         // example, 0x21 becomes 0x20 and the other bits stay.
         this.flagsItem.a((byte)((Byte)this.flagsItem.b() | 1));
      } else {
         this.flagsItem.a((byte)((Byte)this.flagsItem.b() & -2));
      }

      this.sendMetadata(viewers, this.flagWatcherList);
   }

   @Override
   public void sendAttributes(Player player) {
      // Sets the stand's GenericAttributes.a value to 1.0 and then sends the stand's attribute set
      // to this one player, with no viewer checks.
      this.armorStand.a(GenericAttributes.a).a((double)1.0F);
      this.sendPacket(player, new PacketPlayOutUpdateAttributes(this.standId, this.armorStand.ex().b()));
   }

   private void sendMetadata(List viewers, ImmutableList watcherItems) {
      // The shared metadata container gets the entry list once per call; its entity id is written
      // only when it is created.
      boolean itemsWritten = false;

      for(int i = 0; i < viewers.size(); ++i) {
         Viewer viewer = (Viewer)viewers.get(i);
         if (viewer.isActive() && viewer.shouldReceiveMetadata()) {
            if (!Settings.useRawPackets || Main.hasViaVersion && viewer.differsFromProtocol(SharedConstants.c())) {
               if (this.metadataPacket == null) {
                  this.metadataPacket = new PacketContainer(PacketType.Play.Server.ENTITY_METADATA);
                  this.metadataPacket.getModifier().write(0, this.standId);
               }

               if (!itemsWritten) {
                  this.metadataPacket.getModifier().write(1, watcherItems);
                  itemsWritten = true;
               }

               this.sendPacket(viewer.player, this.metadataPacket);
            } else {
               // 80 is the entity metadata packet id of this protocol version
               PacketDataSerializer data = new PacketDataSerializer(Unpooled.buffer(30));
               data.writeByte(80);
               data.d(this.standId);
               // Serializes only the given entries, so the raw packet matches the container's
               // reduced content.
               DataWatcher.a(watcherItems, data);
               PacketDispatcher.sendRaw(viewer.player, data);
            }
         }
      }

   }

   public void sendPacket(Player player, Packet packet) {
      // Players without a connection (b is null) are skipped silently.
      ServerPlayerConnection connection = ((CraftPlayer)player).getHandle().b;
      if (connection != null) {
         connection.a(packet);
      }

   }

   @Override
   public void sendPacketObject(Player player, Object packet) {
      // The object is cast to Packet, so passing anything else throws a ClassCastException.
      this.sendPacket(player, (Packet)packet);
   }
}
