package ia.core;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * A player finished mining a custom block; not cancelled, MiningManager carries out the break.
 */
public class CustomBreakEvent extends Event implements Cancellable {
    /**
     * Bukkit finds the listeners through the static getHandlerList, which must return the same
     * list as getHandlers.
     */
    private static final HandlerList handlers = new HandlerList();
    final Player player;
    final Block block;
    final CustomBlock customBlock;
    final BlockIdentifier blockStore;
    /**
     * It is true unless setCorrectTool says otherwise, so a break drops its items by default.
     */
    boolean correctTool = true;
    private boolean cancelled;

    public CustomBreakEvent(Player player, Block block, CustomBlock customBlock, BlockIdentifier blockStore) {
        this.player = player;
        this.block = block;
        this.customBlock = customBlock;
        this.blockStore = blockStore;
    }

    /**
     * Whether the block was mined with the tool it needs; with a wrong one it drops nothing.
     */
    public void setCorrectTool(boolean correctTool) {
        this.correctTool = correctTool;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
