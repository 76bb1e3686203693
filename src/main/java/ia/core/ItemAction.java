package ia.core;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

/**
 * One action of a custom item's event. Its permission is null when anyone may run it, its delay
 * (ticks) -1 when it runs at once.
 */
public abstract class ItemAction {
    public String permission;
    /**
     * -1 means no delay. Any value from 0 counts as a delay, so 0 still takes the delayed path.
     */
    private int delay = -1;

    /**
     * Setters return this so calls can chain. Null clears the permission check.
     */
    public ItemAction setPermission(String permission) {
        this.permission = permission;
        return this;
    }

    public ItemAction setDelay(int delay) {
        this.delay = delay;
        return this;
    }

    public boolean hasPermission() {
        return permission != null;
    }

    public boolean hasDelay() {
        return delay >= 0;
    }

    public int getDelay() {
        return delay;
    }

    /**
     * Does the action for a player who used the item (the stack in their hand) in that Bukkit event.
     */
    public abstract void run(Player player, ItemStack item, Event event);

    /**
     * The block the event is about (clicked or broken), null when none.
     */
    static Block getBlock(Event event) {
        // The clicked block is null for a click in the air, so this can still return null.
        if (event instanceof PlayerInteractEvent e) {
            return e.getClickedBlock();
        }
        return event instanceof BlockBreakEvent e ? e.getBlock() : null;
    }

    /**
     * The entity the event is about (hit or clicked), null when none.
     */
    static Entity getTarget(Event event) {
        // The damaged entity, not the damager.
        if (event instanceof EntityDamageByEntityEvent e) {
            return e.getEntity();
        }
        return event instanceof PlayerInteractEntityEvent e ? e.getRightClicked() : null;
    }

    /**
     * Where the event happens: its block, else its entity, else the player.
     */
    static Location getLocation(Player player, Event event) {
        Block block = getBlock(event);
        Entity target = getTarget(event);
        // A block counts first, at its centre (+0.5 on each axis). Entity and player locations are
        // used as they are.
        return block != null ? block.getLocation().add(0.5, 0.5, 0.5) : target != null ? target.getLocation() : player.getLocation();
    }
}
