package ia.core;

/**
 * How a model's parts are turned (model file key "rotationMode").
 */
public enum RotationMode {
    PRECISE;

    /**
     * The mode of that name (any case); PRECISE for an unknown one.
     */
    public static RotationMode fromString(String text) {
        for (RotationMode mode : values()) {
            // A null name matches no mode and so falls back to PRECISE.
            if (mode.name().equalsIgnoreCase(text)) {
                return mode;
            }
        }
        return PRECISE;
    }
}
