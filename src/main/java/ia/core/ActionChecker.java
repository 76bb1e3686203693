package ia.core;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

/**
 * Decides whether an entity may run a custom item's event now: only players may, and not while the
 * event's cooldown (per player, item and event) is running.
 */
public class ActionChecker {
    private static final ActionChecker instance = new ActionChecker();
    private final Map<String, PlayerCooldown> cooldowns = new HashMap<>();

    public static ActionChecker getInstance() {
        return instance;
    }

    public boolean canRun(LivingEntity entity, CustomItem item, ItemEvent event) {
        // A non-player never runs an item event, cooldown or not.
        if (!(entity instanceof Player player)) {
            return false;
        }
        if (!item.actionRegistry.hasCooldown(event)) {
            return true;
        }
        // One cooldown per item id and event, keyed as id, space, event. Inside it, each player
        // has their own timer.
        PlayerCooldown cooldown = cooldowns.computeIfAbsent(item.getNamespacedID() + " " + event, k -> new PlayerCooldown());
        // A use during the cooldown neither runs nor restarts it; only a run marks the player.
        if (cooldown.isOnCooldownFor(player, item.actionRegistry.getCooldown(event).intValue())) {
            return false;
        }
        cooldown.markUsed(player);
        return true;
    }
}
