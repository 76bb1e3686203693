package ia.nms.armorstand;

import com.comphenix.protocol.events.PacketContainer;

import ia.core.ListenerRegistry;
import ia.core.PositionData;
import ia.core.Viewer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.util.Vector;

/**
 * One model part shown only through packets: an invisible armor stand wearing the part's item,
 * riding an invisible area effect cloud. Each server revision has its own subclass.
 */
public abstract class ArmorStandBase {
    protected int standId;
    protected int cloudId;
    protected PositionData standPosition;
    protected PositionData cloudPosition;
    /**
     * The positions sent to the entity the part is seated on, and to every other viewer.
     */
    protected PositionData selfCloudPosition;
    protected PositionData selfStandPosition;
    protected PositionData otherCloudPosition;
    protected PositionData otherStandPosition;
    protected Object cloudData;
    /**
     * Set by setYaw() and updatePositions().
     */
    protected boolean poseDirty;
    protected boolean positionDirty;
    /**
     * Pose and movement are sent even when unchanged or with no viewer.
     */
    public boolean forceUpdate;
    public boolean onFire;
    public boolean usePlayerSkin;
    public boolean enchanted;
    /**
     * Name of the player whose head (with the model data) is worn instead of the model item when
     * usePlayerSkin is set.
     */
    public String playerSkin;
    public int potionColor;
    /**
     * Equipment packets by custom model data: normal and red (hurt) tint.
     */
    protected Map<Integer, Object> equipmentCache = new HashMap<>();
    protected Map<Integer, Object> redEquipmentCache = new HashMap<>();
    protected PacketContainer cloudTeleportPacket;
    protected PacketContainer standTeleportPacket;
    protected PacketContainer metadataPacket;
    /**
     * The part's location, kept as given: its coordinates and yaw are the part's own.
     */
    protected final Location location;
    protected byte lastYaw;

    protected ArmorStandBase(Location location, boolean usePlayerSkin) {
        // The Location is not copied: setYaw() writes into this same object, so the caller sees
        // the yaw change.
        this.location = location;
        this.usePlayerSkin = usePlayerSkin;
    }

    public abstract int getId();

    public abstract Vector getPosition();

    public abstract void setPose(float x, float y, float z);

    /**
     * Only the yaw changes; the coordinates stay, but the whole position is marked to be sent.
     */
    public void setYaw(float yaw) {
        location.setYaw(yaw);
        positionDirty = true;
    }

    public abstract void showToAll(List<Viewer> viewers);

    public abstract void showTo(Viewer viewer);

    public abstract void hideFrom(Viewer viewer);

    public abstract void sendEquipmentToAll(List<Viewer> viewers, int modelData);

    public abstract void sendEquipmentTo(Viewer viewer, int modelData);

    /**
     * The model item in the fixed red tint, shown while the model is hurt.
     */
    public abstract void sendCachedEquipmentToAll(List<Viewer> viewers, int modelData);

    /**
     * A real item worn by the part (hand or hat bones); nothing goes out when it is the player's own head.
     */
    public abstract void showItem(Player player, List<Viewer> viewers, ItemStack item);

    public abstract void sendPoseUpdate(List<Viewer> viewers);

    /**
     * perViewer: the part is seated on entity, which gets the self positions and every other viewer
     * the other ones.
     */
    public abstract void sendMovement(boolean perViewer, LivingEntity entity, List<Viewer> viewers);

    public abstract void sendFlags(List<Viewer> viewers);

    public abstract void sendAttributes(Player player);

    public abstract void sendPacketObject(Player player, Object packet);

    /**
     * Takes the cloud's and the stand's positions (shared, self and other alike) from the location
     * and marks them to be sent.
     */
    public void updatePositions() {
        // All six must be set before this runs. They all get the same coordinates, so self and
        // other positions start equal.
        for (PositionData p : new PositionData[] {standPosition, cloudPosition, selfCloudPosition, selfStandPosition, otherCloudPosition, otherStandPosition}) {
            p.set(location.getX(), location.getY(), location.getZ());
        }
        positionDirty = true;
    }

    /**
     * An angle in 1/256 steps of a full turn.
     */
    public static byte toAngleByte(float angle) {
        // Multiplying first keeps the fraction until the cast: 90 gives 64, 180 gives 128 which
        // wraps to -128, 360 gives 256 which wraps to 0, -90 gives -64. The int cast cuts toward
        // zero, so 1 degree (0.71) gives 0.
        return (byte) ((int) (angle * 256.0F / 360.0F));
    }

    /**
     * Only a name goes into the profile.
     */
    public static ItemStack createSkinItem(String skin) {
        ItemStack head = new ItemStack(Material.PLAYER_HEAD);
        SkullMeta meta = (SkullMeta) head.getItemMeta();
        meta.setPlayerProfile(Bukkit.createProfile(skin));
        head.setItemMeta(meta);
        return head;
    }

    public void sendPacket(Player player, PacketContainer packet) {
        ListenerRegistry.sendPacket(player, packet);
    }
}
