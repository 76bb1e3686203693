/*
 * An item action that scans a box of blocks around the player and marks each one of the configured
 * material with particles, which Player.spawnParticle shows to that player alone.
 */
package ia.core;

import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/**
 * Shows the player glow particles on the blocks of one material within a box around them.
 */
public class GlowNearBlocksAction extends ItemAction {
    final Material material;
    final int radiusX;
    final int radiusY;
    final int radiusZ;

    public GlowNearBlocksAction(Material material, int radiusX, int radiusY, int radiusZ) {
        this.material = material;
        this.radiusX = radiusX;
        this.radiusY = radiusY;
        this.radiusZ = radiusZ;
    }

    @Override
    public void run(Player player, ItemStack item, Event event) {
        // The centre is the block the player's feet are in.
        Block center = player.getLocation().getBlock();
        // Each radius spans both sides: radiusX 2 covers offsets -2 to 2, five columns, so radii
        // 2, 2, 2 check 125 blocks per run.
        for (int x = -radiusX; x <= radiusX; x++) {
            for (int y = -radiusY; y <= radiusY; y++) {
                for (int z = -radiusZ; z <= radiusZ; z++) {
                    Block block = center.getRelative(x, y, z);
                    if (block.getType() == material) {
                        // The 0.5 offset moves the five particles from the block's corner to its
                        // centre.
                        player.spawnParticle(Particle.GLOW, block.getLocation().add(0.5, 0.5, 0.5), 5);
                    }
                }
            }
        }
    }
}
