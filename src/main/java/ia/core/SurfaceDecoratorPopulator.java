/*
 * A Bukkit block populator that, while enabled, runs each of its surface decorators on every newly
 * generated chunk of its world. For each decorator it rolls the percent chance and picks a random
 * column in the chunk. Then, for each unit of amount, it probes up to 8 nearby columns at surface
 * height until one passes the height, liquid, block-kind, biome and bottom checks. register adds
 * it to the world's populators, and unregister both disables it and removes it.
 */
package ia.core;

import dev.lone.itemsadder.Main;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.bukkit.Chunk;
import org.bukkit.HeightMap;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.generator.BlockPopulator;

import ia.nms.blockcheck.BlockKind;
import ia.nms.blockcheck.BlockHelper;
import ia.nms.world.CompatibilityHelper;

public class SurfaceDecoratorPopulator extends BlockPopulator implements Unregisterable {
    /**
     * Read once at construction, so changing the debug option only affects populators created
     * afterwards.
     */
    private final boolean logGeneration;
    public final World world;
    public final List decorators;
    boolean enabled;
    private final int minY;
    private final int maxY;

    public SurfaceDecoratorPopulator(World world) {
        this.decorators = new ArrayList();
        this.enabled = true;
        this.world = world;
        this.logGeneration = Main.config.isDebugEnabled("debug.surface-decorators.log-generation");
        this.maxY = world.getMaxHeight() - 1;
        this.minY = CompatibilityHelper.getMinHeight(world);
    }

    public void register() {
        this.world.getPopulators().add(this);
        if (Main.config.isDebugEnabled("debug.surface-decorators.log-loading")) {
            Messenger.info("Registered " + this.decorators.size() + " custom surface_decorator in world: " + this.world.getName());
        }

    }

    @Override
    public void unregister() {
        this.setEnabled(false);
        this.world.getPopulators().remove(this);
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Compares worlds by identity and returns true if any populator in the list belongs to this
     * world. Every element must be a SurfaceDecoratorPopulator.
     */
    public static boolean containsWorld(List toSearch, World world) {
        Iterator iterator = toSearch.iterator();

        SurfaceDecoratorPopulator populator;
        do {
            if (!iterator.hasNext()) {
                return false;
            }

            populator = (SurfaceDecoratorPopulator)iterator.next();
        } while(populator.world != world);

        return true;
    }

    public SurfaceDecorator addDecorator(String surfaceDecoratorKey, CustomBlock block, int amountPerChunk, int maxY, int minY, double chance) {
        // Rejects the decorator when disabled or when minY is not below maxY. The error names the
        // file taken from the block's config.
        if (!this.enabled) {
            return null;
        } else if (minY >= maxY) {
            Messenger.info("Error registering surface_decorator: '" + surfaceDecoratorKey + "' min_height must be less than max_height. File: " + block.getConfig().getFileName());
            return null;
        } else {
            SurfaceDecorator decorator = new SurfaceDecorator(block, amountPerChunk, maxY, minY, chance);
            this.decorators.add(decorator);
            if (Main.config.isDebugEnabled("debug.surface-decorators.log-loading")) {
                Messenger.info("Registered surface_decorator: '" + block.getNamespacedID() + "' in world: " + this.world.getName());
            }

            return decorator;
        }
    }

    public void populate(World world, Random random, Chunk chunk) {
        if (this.enabled) {
            Iterator iterator = this.decorators.iterator();

            while(iterator.hasNext()) {
                SurfaceDecorator decorator = (SurfaceDecorator)iterator.next();
                this.decorate(chunk, random, decorator);
            }

        }
    }

    private boolean decorate(Chunk chunk, Random random, SurfaceDecorator decorator) {
        double chance = ListenerRegistry.nextRandomDouble();
        // Same percentage roll as for cave decorators: -1 always proceeds, and otherwise roll *
        // 100 must not exceed chance.
        if (decorator.chance != -1.0D && chance * 100.0D > decorator.chance) {
            return false;
        } else {
            // The center column is chosen once per decorator per chunk, and every attempt scatters
            // around it.
            int randomX = random.nextInt(16);
            int randomZ = random.nextInt(16);
            boolean validPos = false;
            int heightSpawnProbeSpread = 0;
            Block selectedBlock = null;
            Block selectedBlockPlant = null;
            int selectedBlockX = 0;
            int selectedBlockY = 0;
            int selectedBlockZ = 0;

            for(int d = 0; d < decorator.amount; ++d) {
                // Each unit gets at most 8 probes. The counter and validPos are reset after each
                // unit.
                while(!validPos && heightSpawnProbeSpread < 8) {
                    ++heightSpawnProbeSpread;
                    // The offset is nextInt(max(amount / 2, 1)) - amount / 4, clamped to 0..15.
                    // With amount 8 it gives 0..3 minus 2, so -2..+1 around randomX. With amount 1
                    // the offset is always 0.
                    selectedBlockX = clampToChunk(randomX + random.nextInt(orDefault(decorator.amount / 2, 1)) - decorator.amount / 4) & 15;
                    selectedBlockZ = clampToChunk(randomZ + random.nextInt(orDefault(decorator.amount / 2, 1)) - decorator.amount / 4) & 15;
                    // One above the highest motion-blocking non-leaf block, which is the first
                    // position on top of the surface.
                    selectedBlockY = BlockHelper.getHeight(chunk, selectedBlockX, selectedBlockZ, HeightMap.MOTION_BLOCKING_NO_LEAVES) + 1;
                    if (selectedBlockY <= decorator.maxY && selectedBlockY >= decorator.minY) {
                        selectedBlock = chunk.getBlock(selectedBlockX, selectedBlockY, selectedBlockZ);
                        Block down = selectedBlock.getRelative(BlockFace.DOWN);
                        // When liquid is below and no liquid base is allowed, validPos stays false
                        // and the next probe runs.
                        if (decorator.allowsLiquidBase || !BlockHelper.isLiquid(down)) {
                            validPos = (BlockHelper.matches(selectedBlock, BlockKind.AIR) || BlockHelper.matches(selectedBlock, BlockKind.REPLACEABLE_PLANT)) && decorator.matchesBiome(selectedBlock) && decorator.isValidBottom(down.getType());
                        }
                    }
                }

                // A unit whose 8 probes all fail is skipped without placing anything.
                if (validPos) {
                    decorator.place(selectedBlock);
                    if (this.logGeneration) {
                        Messenger.info("Generated " + decorator.type.getNamespacedID() + " surface decoration at coords: " + chunk.getBlock(selectedBlockX, selectedBlockY, selectedBlockZ).getX() + ", " + chunk.getBlock(selectedBlockX, selectedBlockY, selectedBlockZ).getY() + ", " + chunk.getBlock(selectedBlockX, selectedBlockY, selectedBlockZ).getZ() + " in world " + chunk.getWorld().getName() + " ( /tppos " + chunk.getBlock(selectedBlockX, selectedBlockY, selectedBlockZ).getX() + " " + chunk.getBlock(selectedBlockX, selectedBlockY, selectedBlockZ).getY() + " " + chunk.getBlock(selectedBlockX, selectedBlockY, selectedBlockZ).getZ() + ")");
                    }
                }

                heightSpawnProbeSpread = 0;
                validPos = false;
            }

            // Returns false in every case; populate ignores the result.
            return false;
        }
    }

    /**
     * For example, orDefault(0, 1) is 1, which keeps the nextInt bound above zero, since
     * nextInt(0) throws.
     */
    public static int orDefault(int v, int def) {
        return v <= 0 ? def : v;
    }

    /**
     * Limits a local chunk coordinate to 0..15.
     */
    public static int clampToChunk(int v) {
        if (v < 0) {
            return 0;
        } else {
            return Math.min(v, 15);
        }
    }

    /**
     * Clamps to the height range read at construction. For example, with a max height of 320, y =
     * 400 becomes 319.
     */
    int clampY(int y) {
        if (y > this.maxY) {
            return this.maxY;
        } else {
            return y < this.minY ? this.minY : y;
        }
    }
}
