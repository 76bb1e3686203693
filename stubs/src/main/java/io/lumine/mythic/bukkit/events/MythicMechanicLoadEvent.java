// Stand-in for MythicMobs' MythicMechanicLoadEvent (stubs/: not shipped with the plug-in).
package io.lumine.mythic.bukkit.events;

import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.bukkit.MythicBukkit;
import io.lumine.mythic.core.skills.SkillMechanic;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/** Fired while MythicMobs loads a skill line whose mechanic it does not know: a listener registers one. */
public class MythicMechanicLoadEvent extends Event {
    private static final HandlerList handlers = new HandlerList();
    private final MythicLineConfig config;
    public SkillMechanic registered;

    public MythicMechanicLoadEvent(MythicLineConfig config) { this.config = config; }
    public MythicBukkit getContainer() { return MythicBukkit.inst(); }
    public String getMechanicName() { return config.getKey(); }
    public MythicLineConfig getConfig() { return config; }
    public void register(SkillMechanic value) { registered = value; }
    @Override public HandlerList getHandlers() { return handlers; }
    public static HandlerList getHandlerList() { return handlers; }
}
