// Stand-in for Vulcan's VulcanFlagEvent (stubs/: not shipped with the plug-in).
package me.frep.vulcan.api.event;

import me.frep.vulcan.api.check.Check;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/** A player failed a check; cancelled, the flag does not count. */
public class VulcanFlagEvent extends Event implements Cancellable {
    private static final HandlerList handlers = new HandlerList();
    private final Player player;
    private final Check check;
    private boolean cancel;

    public VulcanFlagEvent(Player player, Check check) {
        this.player = player;
        this.check = check;
    }

    public Player getPlayer() { return player; }
    public Check getCheck() { return check; }
    @Override public boolean isCancelled() { return cancel; }
    @Override public void setCancelled(boolean cancel) { this.cancel = cancel; }
    @Override public HandlerList getHandlers() { return handlers; }
    public static HandlerList getHandlerList() { return handlers; }
}
