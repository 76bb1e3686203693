// Stand-in for the server internals' net.minecraft.world.level.entity.EntityInLevelCallback (stubs/: not shipped with the plug-in).
package net.minecraft.world.level.entity;

/** Told when an entity moves or is removed, so the level can track it. */
public interface EntityInLevelCallback {
    /** The one that is told nothing. */
    EntityInLevelCallback a = new EntityInLevelCallback() {
        @Override public void a() {}
        @Override public String toString() { return "NULL"; }
    };

    /** The entity moved. */
    void a();
}
