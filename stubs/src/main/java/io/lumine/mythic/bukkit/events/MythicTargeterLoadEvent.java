// Stand-in for MythicMobs' MythicTargeterLoadEvent (stubs/: not shipped with the plug-in).
package io.lumine.mythic.bukkit.events;

import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.core.skills.SkillTargeter;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/** Fired while MythicMobs loads a skill line whose targeter it does not know: a listener registers one. */
public class MythicTargeterLoadEvent extends Event {
    private static final HandlerList handlers = new HandlerList();
    private final MythicLineConfig config;
    public SkillTargeter registered;

    public MythicTargeterLoadEvent(MythicLineConfig config) { this.config = config; }
    public String getTargeterName() { return config.getKey(); }
    public MythicLineConfig getConfig() { return config; }
    public void register(SkillTargeter value) { registered = value; }
    @Override public HandlerList getHandlers() { return handlers; }
    public static HandlerList getHandlerList() { return handlers; }
}
