package ia.core;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class BlockHelper {
    /**
     * Players with this permission place and break blocks without the custom-block handling.
     */
    public static final String BYPASS_PERMISSION = "ia.blocks.bypass";

    public static boolean hasBypass(Player player) {
        return player.hasPermission(BYPASS_PERMISSION);
    }

    /**
     * Sends the block's real state again to the players within 64 blocks.
     */
    public static void refresh(Block block) {
        // Each player's view of the block is replaced by the block data the server holds. Any
        // different state sent to them before is overwritten.
        for (Player player : (List<Player>) BlockUtils.getNearbyPlayers(block.getLocation(), 64)) {
            player.sendBlockChange(block.getLocation(), block.getBlockData());
        }
    }
}
