package ia.core;

import ia.nms.NmsAdapter;
import ia.nms.armorstand.ArmorStandBase;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;
import org.bukkit.inventory.EquipmentSlot;

/**
 * One bone of a live model: its part, a packet-only armor stand wearing the bone's item, standing at
 * the bone's pivot.
 */
public class RenderBone {
    private static final Vector3 ZERO = new Vector3(0, 0, 0);
    public final EntityRenderer renderer;
    /**
     * The model's bone.
     */
    public final Bone config;
    public final ArmorStandBase part;
    /**
     * Where the part stands (the location the part was made with, moved in place).
     */
    public final Location place;
    /**
     * The seat of a mount bone, null for other bones.
     */
    Seat seat;
    /**
     * The frame's pivot offset (pixels) and pose (degrees) set by the playing animation, and the
     * custom model data of the frame's scale.
     */
    Vector3 offset = ZERO;
    Vector3 pose;
    int modelData;
    /**
     * The custom model data each viewer was last sent.
     */
    private final Map<Viewer, Integer> sentModelData = new ConcurrentHashMap<>();

    RenderBone(EntityRenderer renderer, Bone config, Location origin) {
        this.renderer = renderer;
        this.config = config;
        // Sets the rest pose and model data before the part is placed and built.
        reset();
        place = origin.clone();
        // Moves place from the origin to the bone's pivot, so the part is made there.
        moveTo(origin);
        part = NmsAdapter.handler.newArmorStand(place, EquipmentSlot.HEAD, renderer.usePlayerSkin, false);
    }

    public Seat getMount() {
        return seat;
    }

    /**
     * Back to the bone's rest pose and item.
     */
    void reset() {
        offset = ZERO;
        pose = config.getLocalRot();
        modelData = config.getCustomModelData();
    }

    public void hide(Viewer viewer) {
        part.hideFrom(viewer);
        // Forgetting what was sent makes a later show send the item again.
        sentModelData.remove(viewer);
    }

    /**
     * Spawns the part for the viewer (with its pose) and dresses it in the bone's item.
     */
    public void show(Viewer viewer) {
        part.showTo(viewer);
        // Forgetting what was sent makes sendEquipment dress the new part even with an unchanged
        // item.
        sentModelData.remove(viewer);
        sendEquipment(viewer);
    }

    /**
     * Dresses the part in the bone's item of the frame, unless the viewer was sent it already.
     */
    void sendEquipment(Viewer viewer) {
        // put returns the value sent before (null the first time), so the item goes out only when
        // it changed.
        if (config.hasModel && !Integer.valueOf(modelData).equals(sentModelData.put(viewer, modelData))) {
            part.sendEquipmentTo(viewer, modelData);
        }
    }

    /**
     * Puts the part at the bone's pivot for a model standing at origin (turned with its yaw), with
     * the bone's pose and the head's turn, and sends the viewers the moves and poses that changed.
     */
    void update(Location origin, float headPitch, float headYaw, List<Viewer> viewers) {
        if (moveTo(origin)) {
            part.updatePositions();
            part.setYaw(origin.getYaw());
        }
        boolean head = config.type == BoneType.HEAD;
        // Only the head bone adds the head's pitch and yaw to its pose.
        part.setPose(pose.x + (head ? headPitch : 0), pose.y + (head ? headYaw : 0), pose.z);
        part.sendPoseUpdate(viewers);
        part.sendMovement(false, null, viewers);
    }

    /**
     * Moves the place to the bone's pivot; false when it is there already.
     */
    boolean moveTo(Location origin) {
        double yaw = Math.toRadians(origin.getYaw());
        // Local positions and offsets are in pixels; 16 make a block.
        double x = (config.getLocalPos().x + offset.x) / 16;
        double z = (config.getLocalPos().z + offset.z) / 16;
        // Turns the x/z offset by the model's yaw. Example: yaw 90, x 16 pixels, z 0 gives px =
        // origin x, pz = origin z + 1.
        double px = origin.getX() + x * Math.cos(yaw) - z * Math.sin(yaw);
        double py = origin.getY() + (config.getLocalPos().y + offset.y) / 16;
        double pz = origin.getZ() + x * Math.sin(yaw) + z * Math.cos(yaw);
        // Exact comparison: any change, however small, counts as a move.
        if (place.getWorld() == origin.getWorld() && place.getX() == px && place.getY() == py && place.getZ() == pz && place.getYaw() == origin.getYaw()) {
            return false;
        }
        place.setWorld(origin.getWorld());
        place.setX(px);
        place.setY(py);
        place.setZ(pz);
        place.setYaw(origin.getYaw());
        return true;
    }
}
