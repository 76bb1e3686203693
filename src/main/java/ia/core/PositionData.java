/*
 * Holds a position as three public doubles; copy makes a separate instance, so calling set on the
 * copy leaves the original unchanged.
 */
package ia.core;

/**
 * A mutable x, y, z position.
 */
public class PositionData {
    public double x;
    public double y;
    public double z;

    public PositionData(double x, double y, double z) {
        set(x, y, z);
    }

    public PositionData copy() {
        return new PositionData(x, y, z);
    }

    public void set(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
