package ia.core;

import org.bukkit.Location;
import org.bukkit.entity.Entity;

/**
 * Spawns the plug-in's own entities by id.
 */
public class EntitySpawner {
    private static final EntitySpawner instance = new EntitySpawner();

    public static EntitySpawner getInstance() {
        return instance;
    }

    /**
     * The entity spawned, null (with a warning) when no entity of that id is known.
     */
    public Entity spawn(String id, Location location) {
        Messenger.warn("Unknown entity '" + id + "'");
        return null;
    }
}
