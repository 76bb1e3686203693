// Stand-in for MythicMobs' MythicDropLoadEvent (stubs/: not shipped with the plug-in).
package io.lumine.mythic.bukkit.events;

import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.core.drops.Drop;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/** Fired while MythicMobs loads a drop line whose item is not a material: a listener registers one. */
public class MythicDropLoadEvent extends Event {
    private static final HandlerList handlers = new HandlerList();
    private final MythicLineConfig config;
    public Drop registered;

    public MythicDropLoadEvent(MythicLineConfig config) { this.config = config; }
    /** The drop line (getLine()). */
    public MythicLineConfig getContainer() { return config; }
    public MythicLineConfig getConfig() { return config; }
    public void register(Drop value) { registered = value; }
    @Override public HandlerList getHandlers() { return handlers; }
    public static HandlerList getHandlerList() { return handlers; }
}
