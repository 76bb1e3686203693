package ia.core;

import org.bukkit.entity.Player;

/**
 * Per-player additions to the plug-in's cooldowns.
 */
public class CooldownSettings {
    /**
     * Created with the class, so getInstance never returns null.
     */
    private static final CooldownSettings instance = new CooldownSettings();

    public static CooldownSettings getInstance() {
        return instance;
    }

    /**
     * Extra milliseconds added to a cooldown for the player: none, as no setting gives any.
     */
    public int getExtraDelay(Player player) {
        // Callers add this to their delay; 0 leaves cooldowns as configured.
        return 0;
    }
}
