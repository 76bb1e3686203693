package ia.core;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

/**
 * A placement the plug-in asks about before doing it: fired (EventBus.callEvent) to the BlockPlaceEvent
 * listeners, e.g. protection plug-ins, and done only when none cancels it.
 */
public class CustomBlockPlaceEvent extends BlockPlaceEvent {
    /**
     * The slot is always the main hand. canBuild is the starting answer, which listeners may
     * change before the placement is done.
     */
    public CustomBlockPlaceEvent(Block placed, BlockState replaced, Block against, ItemStack item, Player player, boolean canBuild) {
        super(placed, replaced, against, item, player, canBuild, EquipmentSlot.HAND);
    }
}
