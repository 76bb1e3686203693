// Stand-in for the server internals' net.minecraft.world.entity.EntitySize, an entity's width and height (stubs/: not shipped with the plug-in).
package net.minecraft.world.entity;

public class EntitySize {
    public final float width, height;
    public final boolean fixed;

    public EntitySize(float width, float height, boolean fixed) {
        this.width = width;
        this.height = height;
        this.fixed = fixed;
    }
}
