/*
 * Damages as the player each living entity in a cube of range blocks around the player, filtered
 * by the listed groups unless the list is empty.
 */
package ia.core;

import java.util.List;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/**
 * Damages the living entities (of the listed groups, or any) within a range of the player, the player aside.
 */
public class DamageNearEntitiesAction extends ItemAction {
    final float damage;
    final int range;
    final List<EntityGroup> entityGroups;

    public DamageNearEntitiesAction(float damage, int range, List<EntityGroup> entityGroups) {
        this.damage = damage;
        this.range = range;
        this.entityGroups = entityGroups;
    }

    @Override
    public void run(Player player, ItemStack item, Event event) {
        for (Entity entity : player.getNearbyEntities(range, range, range)) {
            // An entity passes when any one group contains it, so a player matches PLAYERS and a
            // monster matches HOSTILE.
            if (entity instanceof LivingEntity living && (entityGroups.isEmpty() || entityGroups.stream().anyMatch(g -> g.contains(entity)))) {
                living.damage(damage, player);
            }
        }
    }
}
