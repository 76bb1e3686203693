package ia.core;

import org.bukkit.Location;

/**
 * Spawns the plug-in's own entities by id.
 */
public class EntitySpawner {
    /**
     * One instance, created when the class loads, so getInstance never returns null.
     */
    private static final EntitySpawner instance = new EntitySpawner();

    public static EntitySpawner getInstance() {
        return instance;
    }

    /**
     * The model of that id ("namespace:id") placed there for its world's players, null (with a warning)
     * when no model of that id is loaded.
     */
    public EntityRenderer spawn(String id, Location location) {
        EntityRenderer renderer = EmoteManager.getInstance().spawnEntity(id, location, false);
        // Callers get the null back as well and must check it.
        if (renderer == null) {
            Messenger.warn("Unknown entity '" + id + "'");
        }
        return renderer;
    }
}
