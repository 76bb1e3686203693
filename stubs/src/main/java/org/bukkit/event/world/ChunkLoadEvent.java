// Stand-in for the Bukkit API's org.bukkit.event.world.ChunkLoadEvent (stubs/: not shipped with the plug-in).
package org.bukkit.event.world;

import org.bukkit.Chunk;
import org.bukkit.event.HandlerList;

/** A chunk was loaded (in the stand-in: made the first time it is reached). */
public class ChunkLoadEvent extends ChunkEvent {
    private static final HandlerList handlers = new HandlerList();

    /**
     * Bukkit's constructor also takes whether the chunk is new; this stub has no such flag.
     */
    public ChunkLoadEvent(Chunk chunk) { super(chunk); }

    @Override public HandlerList getHandlers() { return handlers; }
    public static HandlerList getHandlerList() { return handlers; }
}
