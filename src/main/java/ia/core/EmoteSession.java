package ia.core;

import org.bukkit.entity.Player;

/**
 * A player's emote: the player model shown in the player's place.
 */
public class EmoteSession {
    public final Player player;
    public final EntityRenderer renderer;
    /**
     * Ticks the emote lasts, from its start.
     */
    public int duration;
    public boolean running;

    public EmoteSession(Player player, EntityRenderer renderer) {
        this.player = player;
        this.renderer = renderer;
    }

    public void start(int duration) {
        this.duration = duration;
        running = true;
    }

    public void stop() {
        running = false;
    }
}
