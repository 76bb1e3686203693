// Stand-in for the Bukkit API's org.bukkit.event.Event (stubs/: not shipped with the plug-in).
package org.bukkit.event;

public abstract class Event {
    private final boolean async;

    public Event() { this(false); }

    public Event(boolean isAsync) { this.async = isAsync; }

    public String getEventName() { return getClass().getSimpleName(); }

    /** The HandlerList of the event's class; each concrete event class also has a static getHandlerList(). */
    public abstract HandlerList getHandlers();

    public final boolean isAsynchronous() { return async; }

    /** Whether something is done: DENY never, ALLOW always, DEFAULT as the server would. */
    public enum Result { DENY, DEFAULT, ALLOW }
}
