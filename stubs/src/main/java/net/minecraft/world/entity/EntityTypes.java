// Stand-in for the server internals' net.minecraft.world.entity.EntityTypes (stubs/: not shipped with the plug-in).
package net.minecraft.world.entity;

/** An entity type: its name and starting size. */
public class EntityTypes<T extends Entity> {
    public static final EntityTypes<Entity> ENTITY = new EntityTypes<>("entity", 0.6F, 1.8F);
    public static final EntityTypes<Entity> PLAYER = new EntityTypes<>("player", 0.6F, 1.8F);
    public static final EntityTypes<Entity> ARMOR_STAND = new EntityTypes<>("armor_stand", 0.5F, 1.975F);
    public static final EntityTypes<Entity> AREA_EFFECT_CLOUD = new EntityTypes<>("area_effect_cloud", 6.0F, 0.5F);
    public static final EntityTypes<Entity> FALLING_BLOCK = new EntityTypes<>("falling_block", 0.98F, 0.98F);
    public static final EntityTypes<Entity> SLIME = new EntityTypes<>("slime", 2.04F, 2.04F);
    private final String name;
    final EntitySize size;

    /**
     * Holds only a name and a size, where the game's entity types also carry a spawn factory, a
     * category and further settings.
     */
    private EntityTypes(String name, float width, float height) {
        this.name = name;
        this.size = new EntitySize(width, height, false);
    }

    @Override public String toString() { return name; }
}
