/*
 * Names the bone roles a model file can set in boneType, each matched by its label string.
 */
package ia.core;

public enum BoneType {
    NORMAL("normal"),
    HAT("hatPivot"),
    LEFT_HAND("leftHandPivot"),
    RIGHT_HAND("rightHandPivot"),
    MOUNT("mount"),
    LOCATOR("locator"),
    HEAD("head");

    private final String label;

    BoneType(String text) {
        this.label = text;
    }

    /**
     * Matching is exact and case-sensitive; an unknown or null label gives NORMAL.
     */
    public static BoneType fromString(String text) {
        for (BoneType tag : BoneType.values()) {
            if (tag.label.equals(text)) {
                return tag;
            }
        }
        return NORMAL;
    }

    @Override
    public String toString() {
        return label;
    }

    public boolean isHeadOrHat() {
        return this == BoneType.HEAD || this == BoneType.HAT;
    }
}
