package ia.core;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/**
 * Asks the protection plug-ins (regions, claims) whether a player may do something, by firing a probe
 * event in the player's name.
 */
public class ProtectionManager {
    public final Handler handler = new Handler();

    public static class Handler {
        /**
         * This set is not synchronized, so probe and isProtected must run on the same thread.
         */
        private final Set<Player> probing = new HashSet<>();

        /**
         * Fires the probe event in the player's name; true when no listener cancelled it.
         */
        public boolean probe(Player player, Event probe) {
            probing.add(player);
            try {
                return EventBus.callEvent(probe);
            } finally {
                // Run in finally so the mark is cleared even when a listener throws.
                probing.remove(player);
            }
        }

        /**
         * True while a probe is fired in the player's name: what is done then is not the player's own
         * doing (an anticheat would take it for a bad packet).
         */
        public boolean isProtected(Player player) {
            return probing.contains(player);
        }
    }
}
