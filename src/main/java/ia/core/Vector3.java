package ia.core;

/**
 * Three floats read from a model file: a position (pixels, 16 a block), angles (degrees) or a scale.
 */
public class Vector3 {
    public final float x;
    public final float y;
    public final float z;

    /**
     * Prints as [x, y, z], e.g. [8.0, 0.0, -4.5].
     */
    public Vector3(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public String toString() {
        return "[" + x + ", " + y + ", " + z + "]";
    }
}
