package ia.core;

/**
 * What an animation is for (model file key "animType"): the model's idle loop, or any other.
 */
public enum AnimationState {
    IDLE,
    OTHER;

    public static AnimationState fromString(String animType) {
        // Case-insensitive; null or any other value gives OTHER.
        return "idle".equalsIgnoreCase(animType) ? IDLE : OTHER;
    }
}
