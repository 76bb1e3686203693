package ia.core;

import org.bukkit.entity.Animals;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Player;

/**
 * The kinds of entity a damage_near_entities action may hit.
 */
public enum EntityGroup {
    HOSTILE,
    PLAYERS,
    PASSIVE;

    /**
     * The group of that name (any case), null when there is none.
     */
    public static EntityGroup fromName(String name) {
        // The name is checked before valueOf, so an unknown name gives null instead of an
        // exception.
        return name != null && EnumUtils.isEnumValue(name.toUpperCase(), EntityGroup.class) ? valueOf(name.toUpperCase()) : null;
    }

    public boolean contains(Entity entity) {
        return switch (this) {
            case HOSTILE -> entity instanceof Monster;
            case PLAYERS -> entity instanceof Player;
            // Only Animals count as passive. When groups are listed, a living entity outside all
            // three groups is never hit.
            case PASSIVE -> entity instanceof Animals;
        };
    }
}
