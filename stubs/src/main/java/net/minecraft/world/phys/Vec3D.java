// Stand-in for the server internals' net.minecraft.world.phys.Vec3D (stubs/: not shipped with the plug-in).
package net.minecraft.world.phys;

/**
 * x, y, z are c, d, e as from 1.19; before 1.19 they were b, c, d, so b is x here and older code reading
 * b, c, d gets x, x, y (see README).
 */
public class Vec3D {
    public final double b, c, d, e;

    public Vec3D(double x, double y, double z) {
        this.b = x;
        this.c = x;
        this.d = y;
        this.e = z;
    }

    /** x, y, z as the block-position getters of Entity.cb name them. */
    public double b() { return c; }
    public double c() { return d; }
    public double d() { return e; }
    /** 1.17 names. */
    public double getX() { return c; }
    public double getY() { return d; }
    public double getZ() { return e; }
    @Override public String toString() { return "(" + c + ", " + d + ", " + e + ")"; }
}
