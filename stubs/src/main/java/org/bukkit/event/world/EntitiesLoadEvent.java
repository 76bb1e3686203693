// Stand-in for the Bukkit API's org.bukkit.event.world.EntitiesLoadEvent (stubs/: not shipped with the plug-in).
package org.bukkit.event.world;

import java.util.List;
import org.bukkit.Chunk;
import org.bukkit.entity.Entity;
import org.bukkit.event.HandlerList;

/** The entities of a chunk were loaded (after the chunk itself, as since 1.17). */
public class EntitiesLoadEvent extends ChunkEvent {
    private static final HandlerList handlers = new HandlerList();
    private final List<Entity> entities;

    public EntitiesLoadEvent(Chunk chunk, List<Entity> entities) {
        super(chunk);
        this.entities = entities;
    }

    public List<Entity> getEntities() { return entities; }
    @Override public HandlerList getHandlers() { return handlers; }
    public static HandlerList getHandlerList() { return handlers; }
}
