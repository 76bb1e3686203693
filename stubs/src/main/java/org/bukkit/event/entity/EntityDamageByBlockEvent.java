// Stand-in for the Bukkit API's org.bukkit.event.entity.EntityDamageByBlockEvent (stubs/: not shipped with the plug-in).
package org.bukkit.event.entity;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;

/** An entity is about to be damaged by a block (shares EntityDamageEvent's handlers). */
public class EntityDamageByBlockEvent extends EntityDamageEvent {
    private final Block damager;

    public EntityDamageByBlockEvent(Block damager, Entity damagee, DamageCause cause, double damage) {
        super(damagee, cause, damage);
        this.damager = damager;
    }

    public Block getDamager() { return damager; }
}
