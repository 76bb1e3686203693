package ia.core;

import org.bukkit.entity.Player;

/**
 * A player's emote: the player model shown in the player's place.
 */
public class EmoteSession {
    public final Player player;
    public final EntityRenderer renderer;

    public EmoteSession(Player player, EntityRenderer renderer) {
        this.player = player;
        this.renderer = renderer;
    }

    /**
     * Once duration ticks have passed, the emote's animation finishes and runs its finish callback,
     * which ends the emote (cause FINISHED) unless it has already ended.
     */
    public void start(int duration) {
        // The duration counts server ticks, so 100 ticks is five seconds at 20 ticks a second.
        Scheduler.runLater(() -> renderer.getPlayback().finish(true, false), duration);
    }

    /**
     * Nothing to undo: the finish start scheduled is skipped once the emote has ended.
     */
    public void stop() {
    }
}
