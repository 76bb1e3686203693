package ia.core;

import org.bukkit.Location;

/**
 * Something an animation frame plays where the model stands.
 */
public abstract class Effect {
    /**
     * origin is the model's place when the frame plays.
     */
    public abstract void play(Location origin);
}
