// Stand-in for the Bukkit API's org.bukkit.event.world.WorldUnloadEvent (stubs/: not shipped with the plug-in).
package org.bukkit.event.world;

import org.bukkit.World;
import org.bukkit.event.HandlerList;

/** A world is about to be unloaded. */
public class WorldUnloadEvent extends WorldEvent {
    /**
     * This stub is not Cancellable, unlike Bukkit's, where an unload can be stopped.
     */
    private static final HandlerList handlers = new HandlerList();

    public WorldUnloadEvent(World world) { super(world); }

    @Override public HandlerList getHandlers() { return handlers; }
    public static HandlerList getHandlerList() { return handlers; }
}
