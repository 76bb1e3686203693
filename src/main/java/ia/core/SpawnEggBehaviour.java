package ia.core;

import org.bukkit.entity.EntityType;

/**
 * Behaviour "spawn_egg": the item spawns an entity, a vanilla type or else one of the plug-in's own
 * (made by the EntitySpawner).
 */
public class SpawnEggBehaviour {
    private final String entity;
    /**
     * The vanilla type, null for one of the plug-in's entities.
     */
    public final EntityType entityType;

    public SpawnEggBehaviour(String entity) {
        this.entity = entity;
        // Upper-cased so "zombie" matches ZOMBIE; a null or unknown name leaves the type null, for
        // the spawner.
        entityType = entity != null && EnumUtils.isEnumValue(entity.toUpperCase(), EntityType.class) ? EntityType.valueOf(entity.toUpperCase()) : null;
    }

    public boolean usesSpawner() {
        return entityType == null;
    }

    /**
     * The configured entity name.
     */
    public String getEntityType() {
        // The name as configured, not entityType.
        return entity;
    }
}
