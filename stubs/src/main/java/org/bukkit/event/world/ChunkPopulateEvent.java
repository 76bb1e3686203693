// Stand-in for the Bukkit API's org.bukkit.event.world.ChunkPopulateEvent (stubs/: not shipped with the plug-in).
package org.bukkit.event.world;

import org.bukkit.Chunk;
import org.bukkit.event.HandlerList;

/** A newly generated chunk was decorated by its world's populators. */
public class ChunkPopulateEvent extends ChunkEvent {
    private static final HandlerList handlers = new HandlerList();

    public ChunkPopulateEvent(Chunk chunk) { super(chunk); }

    @Override public HandlerList getHandlers() { return handlers; }
    public static HandlerList getHandlerList() { return handlers; }
}
