// Stand-in for the server internals' net.minecraft.world.entity.EntityAreaEffectCloud (stubs/: not shipped with the plug-in).
package net.minecraft.world.entity;

import net.minecraft.network.syncher.DataWatcherObject;
import net.minecraft.network.syncher.DataWatcherSerializer;
import net.minecraft.world.level.World;

public class EntityAreaEffectCloud extends Entity {
    private static final DataWatcherObject<Float> RADIUS = new DataWatcherObject<>(8, DataWatcherSerializer.FLOAT);
    private static final DataWatcherObject<Integer> COLOR = new DataWatcherObject<>(9, DataWatcherSerializer.INT);
    private static final DataWatcherObject<Boolean> WAITING = new DataWatcherObject<>(10, DataWatcherSerializer.BOOLEAN);
    /** Ticks between effect reapplications (1.19.4; S in 1.19.2 and 1.19.3, R in 1.17). */
    public int ag;
    /**
     * S and R are fields of their own, not tied to ag, so a value set through one name is not seen
     * through the others, whereas the game class has a single such field.
     */
    public int S;
    public int R;
    private int duration = 600;
    private int waitTime = 20;

    public EntityAreaEffectCloud(World level, double x, double y, double z) {
        super(EntityTypes.AREA_EFFECT_CLOUD, level, null);
        entityData.a(RADIUS, 3.0F);
        entityData.a(COLOR, 0);
        entityData.a(WAITING, false);
        h(x, y, z);
    }

    public void b(int duration) { this.duration = duration; }
    public void setDuration(int duration) { b(duration); }
    public void d(int waitTime) { this.waitTime = waitTime; }
    public void setWaitTime(int waitTime) { d(waitTime); }
    public void a(float radius) { entityData.b(RADIUS, radius); }
    public void setRadius(float radius) { a(radius); }
    public void a(int color) { entityData.b(COLOR, color); }
    public void setColor(int color) { a(color); }
}
