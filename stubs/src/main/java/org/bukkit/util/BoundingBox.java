// Stand-in for the Bukkit API's org.bukkit.util.BoundingBox (stubs/: not shipped with the plug-in).
package org.bukkit.util;

/** An axis-aligned box. */
public class BoundingBox {
    private final double[] min;
    private final double[] max;

    public BoundingBox(double x1, double y1, double z1, double x2, double y2, double z2) {
        min = new double[] {Math.min(x1, x2), Math.min(y1, y2), Math.min(z1, z2)};
        max = new double[] {Math.max(x1, x2), Math.max(y1, y2), Math.max(z1, z2)};
    }

    /** Where the ray from start along direction first meets the box within maxDistance (the start when inside), null when it misses. */
    public RayTraceResult rayTrace(Vector start, Vector direction, double maxDistance) {
        Vector d = direction.clone().normalize();
        double[] s = {start.getX(), start.getY(), start.getZ()};
        double[] v = {d.getX(), d.getY(), d.getZ()};
        double near = 0;
        double far = maxDistance;
        for (int i = 0; i < 3; i++) {
            if (v[i] == 0) {
                if (s[i] < min[i] || s[i] > max[i]) return null;
                continue;
            }
            double t1 = (min[i] - s[i]) / v[i];
            double t2 = (max[i] - s[i]) / v[i];
            near = Math.max(near, Math.min(t1, t2));
            far = Math.min(far, Math.max(t1, t2));
            if (near > far) return null;
        }
        // Unlike Bukkit, the result carries no hit block face.
        return new RayTraceResult(start.clone().add(d.multiply(near)));
    }
}
