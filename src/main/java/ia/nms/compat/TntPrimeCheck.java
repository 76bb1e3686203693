/*
 * Dispatches a fire-caused TNTPrimeEvent for the block through EventBus and returns callEvent's
 * boolean.
 */
package ia.nms.compat;

import com.destroystokyo.paper.event.block.TNTPrimeEvent;

import ia.core.EventBus;

import org.bukkit.block.Block;

public class TntPrimeCheck {
    public static boolean canPrimeTnt(Block block) {
        return EventBus.callEvent(new TNTPrimeEvent(block, TNTPrimeEvent.PrimeReason.FIRE, null));
    }
}
