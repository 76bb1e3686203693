// Stand-in for the server internals' net.minecraft.core.Vector3f, the rotations of armor stand poses (stubs/: not shipped with the plug-in).
package net.minecraft.core;

public class Vector3f {
    private final float x, y, z;

    public Vector3f(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public float b() { return x; }
    public float c() { return y; }
    public float d() { return z; }
    /** 1.17 names. */
    public float getX() { return x; }
    public float getY() { return y; }
    public float getZ() { return z; }
    @Override public String toString() { return "[" + x + ", " + y + ", " + z + "]"; }
}
