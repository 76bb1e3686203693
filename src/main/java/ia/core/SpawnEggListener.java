/*
 * Gives custom items with a spawn_egg behaviour their effect: consuming such an item, or
 * right-clicking a block with it, cancels the vanilla action, spawns the behaviour's entity type
 * near the player or above the clicked block, and uses up the item. Both handlers are reached
 * through ActionBinding entries in the item registry, which pass the event, the resolved custom
 * item and the equipped stack. The behaviour chooses between EntitySpawner and the world's own
 * spawnEntity.
 */
package ia.core;

import org.bukkit.Location;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.util.Vector;

public class SpawnEggListener implements CustomListener {

    private final Plugin plugin;
    private final CoreServices itemRegistry;

    public SpawnEggListener(Plugin plugin, CoreServices itemRegistry) {
        this.plugin = plugin;
        this.itemRegistry = itemRegistry;

        EventBus.register(this, plugin);
        itemRegistry.bindings.register(new ActionBinding(PlayerInteractEvent.class,
                (e, item, equipped) -> onSpawnEggInteract((PlayerInteractEvent) e, item, equipped)));
        itemRegistry.bindings.register(new ActionBinding(PlayerItemConsumeEvent.class,
                (e, item, equipped) -> onSpawnEggConsume((PlayerItemConsumeEvent) e, item, equipped)));
    }

    @ListenerMethod
    private void onSpawnEggConsume(PlayerItemConsumeEvent evt, CustomItem custom, ItemStack equipped) {
        if (!custom.behaviours.has("spawn_egg")){
            return;
        }
        SpawnEggBehaviour behaviour = (SpawnEggBehaviour) custom.behaviours.get("spawn_egg");

        evt.setCancelled(true);
        Location spawn = evt.getPlayer().getLocation().clone();
        // The spawn point is the player's position plus twice the look direction plus two blocks
        // up; a player at (0, 64, 0) looking along +X gets (2, 66, 0).
        spawn.add(evt.getPlayer().getLocation().clone().getDirection().multiply(2).add(new Vector(0,2,0)));
        if (behaviour.usesSpawner()) {
            EntitySpawner.getInstance().spawn(behaviour.getEntityType(), spawn);
        } else {
            spawn.getWorld().spawnEntity(spawn, behaviour.entityType);
        }
        // The item is used up only after the spawn has been requested: the stack in the hand, as the
        // event's item is a copy.
        ItemFactory.consume(equipped);
    }

    @ListenerMethod
    private void onSpawnEggInteract(PlayerInteractEvent evt, CustomItem custom, ItemStack equipped) {
        // Binding handlers are not filtered by the event system, so a cancelled interaction is
        // skipped here.
        if (evt.isCancelled()) return;
        if (ItemFactory.isIgnoredInteract(evt)) return;
        if (evt.getAction() != Action.RIGHT_CLICK_BLOCK) return;
        if (!custom.behaviours.has("spawn_egg")){
            return;
        }
        SpawnEggBehaviour behaviour = (SpawnEggBehaviour) custom.behaviours.get("spawn_egg");
        evt.setCancelled(true);
        // Two blocks above the clicked block: clicking the block at (10, 64, 5) spawns at (10, 66,
        // 5).
        Location spawn = evt.getClickedBlock().getLocation().clone().add(0, 2, 0);
        if (behaviour.usesSpawner()) {
            EntitySpawner.getInstance().spawn(behaviour.getEntityType(), spawn);
        } else {
            spawn.getWorld().spawnEntity(spawn, behaviour.entityType);
        }
        ItemFactory.consume(evt.getItem());
    }

}
