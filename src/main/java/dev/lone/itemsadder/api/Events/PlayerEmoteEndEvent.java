/*
 * A Bukkit event that cannot be cancelled, carrying the emote's name and the Cause of its end.
 * Because the emote has already ended, listeners can only react to it.
 */
package dev.lone.itemsadder.api.Events;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.player.PlayerEvent;

/**
 * A player's emote ended: it was stopped, or it played to its end.
 */
public class PlayerEmoteEndEvent extends PlayerEvent {
    /**
     * Shared by all instances; Bukkit reaches it through getHandlerList, and getHandlers returns
     * the same list.
     */
    private static final HandlerList handlers = new HandlerList();
    private final String emoteName;
    private final Cause cause;

    public enum Cause {
        STOP,
        FINISHED
    }

    public PlayerEmoteEndEvent(Player player, String emoteName, Cause cause) {
        super(player);
        this.emoteName = emoteName;
        this.cause = cause;
    }

    public String getEmoteName() {
        return emoteName;
    }

    public Cause getCause() {
        return cause;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
