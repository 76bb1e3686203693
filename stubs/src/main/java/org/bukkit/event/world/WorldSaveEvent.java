// Stand-in for the Bukkit API's org.bukkit.event.world.WorldSaveEvent (stubs/: not shipped with the plug-in).
package org.bukkit.event.world;

import org.bukkit.World;
import org.bukkit.event.HandlerList;

/** The server saves a world (on save-all and when it stops). */
public class WorldSaveEvent extends WorldEvent {
    private static final HandlerList handlers = new HandlerList();

    public WorldSaveEvent(World world) { super(world); }

    @Override public HandlerList getHandlers() { return handlers; }
    public static HandlerList getHandlerList() { return handlers; }
}
