/*
 * Describes one model bone: its rest position and rotation, a YXZ Euler rotation built from those
 * angles in degrees, the custom model data of its render item, and extra custom model data for
 * each non-default scale. setType derives the renderable, model and hand/hat flags from the
 * BoneType. EntityModel can later turn a bone into HEAD and point baseHeadBone at its head parent.
 * getCustomModelDataFor resolves a keyframe's scale hash to the matching value, or to the base
 * one.
 */
package ia.core;

import org.apache.commons.math3.geometry.euclidean.threed.RotationConvention;
import org.apache.commons.math3.geometry.euclidean.threed.RotationOrder;

import java.util.HashMap;

public class Bone implements ModelElement {
    private final EntityModel model;
    private final String id;
    private final Vector3 localPos;
    private final Vector3 localRot;
    private final EulerRotation rotationMatrix;
    private final int customModelData;
    public final String[] parents;
    public BoneType type;
    public boolean isHandOrHat;
    public boolean isRenderable;
    public boolean hasModel;
    private final String modelPath;
    final HashMap customModelDataMap;
    /**
     * Maps a scale-string hash to custom model data; filled from customModelDataMap in the
     * constructor.
     */
    final IdMap customModelDataLookup;
    public Bone baseHeadBone;

    public Bone(EntityModel model, String id, Vector3 localPos, Vector3 localRot, int customModelData, BoneType type, String[] parents, HashMap customModelDataMap) {
        this.model = model;
        this.id = id;
        this.localPos = localPos;
        this.localRot = localRot;
        this.customModelData = customModelData;
        this.parents = parents;
        this.customModelDataMap = customModelDataMap;
        // Degrees are converted as given; unlike in BoneKeyframe, they are not normalized first.
        rotationMatrix = new EulerRotation(RotationOrder.YXZ, RotationConvention.VECTOR_OPERATOR, Math.toRadians(localRot.x), Math.toRadians(localRot.y), Math.toRadians(localRot.z));
        customModelDataLookup = new IdMap();
        // Keys are String.hashCode of the scale string, which matches BoneKeyframe.scaleKey; scale
        // strings with equal hashes share one entry.
        customModelDataMap.forEach(((str, data) -> {
            customModelDataLookup.put(str.hashCode(), data);
        }));
        // Gives namespace:entity/<model id>/<bone id>, which always contains a colon.
        modelPath = getNamespace() + ":entity/" + model.getId() + "/" + id;
        setType(type);
    }

    /**
     * Recomputes every flag. MOUNT and LOCATOR are not renderable, and hands and hat render
     * without a model of their own. Only HEAD sets baseHeadBone, to the bone itself; other types
     * leave it as it was.
     */
    public void setType(BoneType type) {
        this.type = type;
        this.isRenderable = type != BoneType.MOUNT && type != BoneType.LOCATOR;
        this.hasModel = type != BoneType.MOUNT && type != BoneType.LEFT_HAND && type != BoneType.RIGHT_HAND && type != BoneType.HAT && type != BoneType.LOCATOR;
        this.isHandOrHat = type == BoneType.LEFT_HAND || type == BoneType.RIGHT_HAND || type == BoneType.HAT;
        if (type == BoneType.HEAD) {
            baseHeadBone = this;
        }
    }

    public void setBaseHeadBone(Bone baseBone) {
        this.baseHeadBone = baseBone;
    }

    public Vector3 getLocalPos() {
        return localPos;
    }

    public Vector3 getLocalRot() {
        return localRot;
    }

    public EulerRotation getRotationMatrix() {
        return rotationMatrix;
    }

    @Override
    public boolean hasCustomModelPath() {
        return true;
    }

    @Override
    public int getCustomModelData() {
        return customModelData;
    }

    public HashMap getCustomModelDataMap() {
        return customModelDataMap;
    }

    @Override
    public boolean isRotatable() {
        return false;
    }

    @Override
    @Deprecated
    public String getLegacyModelPath(boolean json, boolean namespace) {
        // For bones, hasCustomModelPath is true and modelPath contains ':', so the result is
        // modelPath unchanged.
        if (!hasCustomModelPath()) {
            return (namespace ? getNamespace() + ":" : "") + "ia_auto_gen/" + getId() + (json ? ".json" : "");
        }
        if (modelPath.contains(":")) {
            return modelPath;
        }
        return (namespace ? getNamespace() + ":" : "") + modelPath;
    }

    @Override
    public String getModelPath() {
        return modelPath;
    }

    @Override
    public String getNamespace() {
        return model.getNamespace();
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getNamespacedID() {
        return getNamespace() + ":" + id;
    }

    /**
     * hash is a BoneKeyframe.scaleKey. Hashes with no entry, such as that of the default 1-1-1
     * scale that EntityModel never registers, give the base customModelData.
     */
    public int getCustomModelDataFor(Integer hash) {
        Integer value = (Integer) customModelDataLookup.get(hash);
        if (value == null) {
            return customModelData;
        }
        return value;
    }

    @Override
    public String toString() {
        return "Bone{" +
                "entityModel=" + model.getNamespacedID() +
                ", id='" + id + '\'' +
                ", localPos=" + localPos +
                ", localRot=" + localRot +
                ", customModelData=" + customModelData +
                ", type=" + type +
                ", isRenderable=" + isRenderable +
                ", hasModel=" + hasModel +
                ", modelPath='" + modelPath + '\'' +
                ", baseHeadBone=" + (baseHeadBone != null ? baseHeadBone.getNamespacedID() : "none") +
                '}';
    }
}
