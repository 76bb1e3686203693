package ia.core;

import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Location;
import org.bukkit.SoundGroup;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;

public class BlockUtils {
    /**
     * The players in the location's world within that many blocks of it.
     */
    public static List<Player> getNearbyPlayers(Location location, int radius) {
        // Comparing squared distances avoids a square root. radius is widened to double first, so
        // squaring cannot overflow int; radius 16 compares against 256.
        return location.getWorld().getPlayers().stream().filter(p -> p.getLocation().distanceSquared(location) <= (double) radius * radius).collect(Collectors.toList());
    }

    public static Location getCenter(Block block) {
        // The middle of the block; afterPlace plays its sound from here.
        return block.getLocation().add(0.5, 0.5, 0.5);
    }

    /**
     * Whether the player may build there: a CustomBlockPlaceEvent for the block is fired to the
     * placement listeners (protection plug-ins) and none refused it.
     */
    public static boolean canBuild(Block block, Player player) {
        // The main-hand item is reported whichever hand clicked. canBuild is read after the probe,
        // since listeners may change it.
        CustomBlockPlaceEvent probe = new CustomBlockPlaceEvent(block, block.getState(), block, player.getInventory().getItemInMainHand(), player, true);
        return CoreServices.get().protectionManager.handler.probe(player, probe) && probe.canBuild();
    }

    /**
     * Whether the player may break the block: a BlockBreakEvent for it is fired to the break listeners
     * (protection plug-ins) and none cancelled it.
     */
    public static boolean canBreak(Block block, Player player) {
        return CoreServices.get().protectionManager.handler.probe(player, new BlockBreakEvent(block, player));
    }

    /**
     * Whether the block's cube overlaps the player's body (0.6 wide, 1.8 high, from the feet).
     */
    public static boolean intersects(Player player, Block block) {
        Location feet = player.getLocation();
        // 0.8 is half a block plus half the body width (0.3). Feet at x 10.2 against block 11:
        // |10.2 - 11.5| = 1.3, so no overlap. Vertically the body spans from the feet to feet +
        // 1.8.
        return Math.abs(feet.getX() - block.getX() - 0.5) < 0.8 && Math.abs(feet.getZ() - block.getZ() - 0.5) < 0.8
                && feet.getY() < block.getY() + 1 && feet.getY() + 1.8 > block.getY();
    }

    /**
     * What follows a player's placement in vanilla: the placed block's sound around it.
     */
    public static void afterPlace(Block placed, Player player, Block against, ItemStack item) {
        SoundGroup sounds = placed.getBlockData().getSoundGroup();
        // Volume is averaged with 1 and pitch lowered by a fifth: volume 1 and pitch 1 play at 1
        // and 0.8.
        placed.getWorld().playSound(getCenter(placed), sounds.getPlaceSound(), (sounds.getVolume() + 1) / 2, sounds.getPitch() * 0.8f);
    }
}
