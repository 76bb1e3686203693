/*
 * Listens to five Bukkit events in which a player uses a held item and finds the custom item in
 * the hand involved. Each such event goes first to every ActionBinding whose type matches the
 * event's class, then to the item's actionRegistry under the mapped ItemEvent. Events the plug-in
 * fired itself through EventBus.callEvent, and events where the hand holds no custom item, reach
 * neither.
 */
package ia.core;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

/**
 * Turns the Bukkit events in which a player uses a custom item into that item's ItemEvents, and
 * hands them to the bindings registered for their event class.
 */
public class ItemEventDispatcher implements CustomListener {
    /**
     * Bindings are checked in the order they were registered.
     */
    private final List<ActionBinding> bindings = new ArrayList<>();

    public void register(ActionBinding binding) {
        bindings.add(binding);
    }

    @EventHandler
    private void onInteract(PlayerInteractEvent e) {
        boolean right = e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_BLOCK;
        boolean left = e.getAction() == Action.LEFT_CLICK_AIR || e.getAction() == Action.LEFT_CLICK_BLOCK;
        // Actions other than right or left clicks, such as PHYSICAL, give null: bindings still run
        // but no item actions do.
        dispatch(e, e.getPlayer(), e.getHand(), right ? ItemEvent.INTERACT : left ? ItemEvent.LEFT_CLICK : null);
    }

    @EventHandler(ignoreCancelled = true)
    private void onInteractEntity(PlayerInteractEntityEvent e) {
        dispatch(e, e.getPlayer(), e.getHand(), ItemEvent.INTERACT_ENTITY);
    }

    @EventHandler(ignoreCancelled = true)
    private void onAttack(EntityDamageByEntityEvent e) {
        if (e.getDamager() instanceof Player player) {
            // Attacks and block breaks always read the main hand.
            dispatch(e, player, EquipmentSlot.HAND, ItemEvent.ATTACK);
        }
    }

    @EventHandler(ignoreCancelled = true)
    private void onBreak(BlockBreakEvent e) {
        dispatch(e, e.getPlayer(), EquipmentSlot.HAND, ItemEvent.BREAK_BLOCK);
    }

    @EventHandler(ignoreCancelled = true)
    private void onConsume(PlayerItemConsumeEvent e) {
        dispatch(e, e.getPlayer(), e.getHand(), ItemEvent.CONSUME);
    }

    private void dispatch(Event e, Player player, EquipmentSlot hand, ItemEvent itemEvent) {
        // Any hand other than OFF_HAND, including a null hand, reads the main hand.
        ItemStack equipped = hand == EquipmentSlot.OFF_HAND ? player.getInventory().getItemInOffHand() : player.getInventory().getItemInMainHand();
        CustomItem item = CoreServices.get().getCustomItem(equipped);
        if (item == null || EventBus.shouldIgnore(e)) {
            return;
        }
        for (ActionBinding binding : bindings) {
            // isInstance matches the class and its subclasses, so one binding may receive several
            // of these events.
            if (binding.type.isInstance(e)) {
                binding.factory.handle(e, item, equipped);
            }
        }
        if (itemEvent != null) {
            // Each action the item has for this event runs with the stack in hand and the original
            // event.
            item.actionRegistry.runActions(player, itemEvent, action -> action.run(player, equipped, e));
        }
    }
}
