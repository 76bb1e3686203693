// Stand-in for the Bukkit API's org.bukkit.entity.EntityType (stubs/: not shipped with the plug-in).
package org.bukkit.entity;

public enum EntityType {
    /**
     * These are only ten of Bukkit's entity types.
     */
    PLAYER(true), ARMOR_STAND(true), AREA_EFFECT_CLOUD(false), FALLING_BLOCK(false), ARROW(false), ZOMBIE(true),
    DROPPED_ITEM(false), EXPERIENCE_ORB(false), ITEM_FRAME(false), SLIME(true);

    private final boolean alive;

    EntityType(boolean alive) { this.alive = alive; }

    /** A living entity (LivingEntity). */
    public boolean isAlive() { return alive; }
}
