package ia.core;

import org.bukkit.entity.Player;

/**
 * A player statistics plug-in that the stat actions change.
 */
public interface PlayerStatsHook {
    boolean isEnabled();

    void add(Player player, String stat, float amount);
}
