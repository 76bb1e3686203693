package ia.core;

import org.bukkit.block.Block;
import org.bukkit.event.Event;
import org.bukkit.event.player.PlayerInteractEvent;

/**
 * Where a set_block action puts its block.
 */
public enum BlockTarget {
    /** Against the clicked face, where a placed block would go. */
    RELATIVE;

    /**
     * The target of that name, RELATIVE when unknown.
     */
    public static BlockTarget fromString(String name) {
        // Checked first, so an unknown name gives RELATIVE instead of valueOf's exception.
        return EnumUtils.isEnumValue(name, BlockTarget.class) ? valueOf(name) : RELATIVE;
    }

    /**
     * The block this target names for a click on a block; null for any other event.
     */
    public Block of(Event event) {
        // Also null for a click in the air, which has no clicked block.
        return event instanceof PlayerInteractEvent e && e.getClickedBlock() != null ? e.getClickedBlock().getRelative(e.getBlockFace()) : null;
    }
}
