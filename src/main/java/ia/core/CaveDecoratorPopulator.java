/*
 * On each ChunkPopulateEvent for its world, this populator scans the chunk once for air blocks
 * across the widest height range of its decorators. Each decorator then tries to place blocks from
 * that shared list. tryDecorate rolls the chance, asks pickPosition for a random start index, and
 * walks forward placing up to a random count. Both methods stop at the first block above the
 * decorator's maxY, so they rely on the scanned list rising in Y. Unregistering disables the
 * populator and removes it from the event bus.
 */
package ia.core;

import dev.lone.itemsadder.Main;

import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.bukkit.Chunk;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.event.EventHandler;
import org.bukkit.event.world.ChunkPopulateEvent;

import ia.nms.blockcheck.BlockKind;
import ia.nms.blockcheck.BlockHelper;
import ia.nms.provider.NmsProvider;

public class CaveDecoratorPopulator extends AbstractDecoratorPopulator implements CustomListener {
    /**
     * The scan range starts at 0 to 255, and addDecorator only ever widens it.
     */
    int minY = 0;
    int maxY = 255;

    public CaveDecoratorPopulator(World world) {
        super(world);
    }

    @EventHandler
    private void onChunkPopulate(ChunkPopulateEvent event) {
        // Every populator hears every chunk event, so events for other worlds, or arriving after
        // the world reference was cleared, are ignored here.
        if (this.enabled && event.getWorld().equals(this.world.get())) {
            List availablePositions = NmsProvider.getInstance().caveScanner.findAirBlocks(event.getChunk(), this.minY, this.maxY);
            Iterator iterator = this.decorators.iterator();

            while (iterator.hasNext()) {
                CaveDecorator decorator = (CaveDecorator) iterator.next();
                this.tryDecorate(availablePositions, event.getChunk(), ListenerRegistry.random, decorator);
            }
        }

    }

    private boolean tryDecorate(List availablePositions, Chunk chunk, Random random, CaveDecorator deco) {
        double chance = ListenerRegistry.nextRandomDouble();
        // The chance is a percentage, and -1 skips the roll. With chance 25 and a roll of 0.3, 30
        // > 25, so this decorator places nothing in the chunk.
        if (deco.chance != -1.0D && chance * 100.0D > deco.chance) {
            return false;
        } else {
            int placedCount = 0;
            // From 1 to amount; none when amount is not above 0.
            int desiredAmount = deco.amount > 0 ? random.nextInt(deco.amount) + 1 : 0;
            // A null start means no scanned block lies inside the decorator's height range.
            Integer startingIndex = pickPosition(availablePositions, deco, desiredAmount, random);
            if (startingIndex == null) {
                return false;
            } else {
                boolean valid = false;

                // Goes forward from the picked index and stops when the list ends, enough blocks
                // have been placed or the blocks pass the max height.
                for (int i = startingIndex; i < availablePositions.size() && placedCount < desiredAmount; ++i) {
                    Block block = (Block) availablePositions.get(i);
                    if (block.getY() > deco.maxY) {
                        break;
                    }
                    Block down = block.getRelative(BlockFace.DOWN);
                    // Liquid below rules a position out unless water or lava was configured as a
                    // bottom block.
                    if (!deco.allowsLiquidBase && BlockHelper.isLiquid(down)) {
                        continue;
                    }

                    // SURFACE needs a solid block below, and CEILING needs a solid block above.
                    if (deco.position == DecoratorPosition.SURFACE && !down.getType().isSolid() || deco.position == DecoratorPosition.CEILING && !block.getRelative(BlockFace.UP).getType().isSolid()) {
                        continue;
                    }

                    // Only air or replaceable plants are overwritten. The biome and bottom filters
                    // are checked last.
                    if (BlockHelper.matches(block, BlockKind.AIR) || BlockHelper.matches(block, BlockKind.REPLACEABLE_PLANT)) {
                        if (deco.matchesBiome(block) && deco.isValidBottom(down.getType())) {
                            deco.place(block);
                            valid = true;
                            ++placedCount;
                            if (Settings.logCaveDecoratorGeneration) {
                                Messenger.info("Generated " + deco.type.getNamespacedID() + " cave decoration at coords: " + block.getX() + ", " + block.getY() + ", " + block.getZ() + " in world " + chunk.getWorld().getName() + " ( /tppos " + block.getX() + " " + block.getY() + " " + block.getZ() + ") - scanned " + availablePositions.size() + " air blocks.");
                            }
                        }
                    }
                }

                // True when at least one block was placed.
                return valid;
            }
        }
    }

    /**
     * Tries a random index from [0, size - desiredAmount) to leave room for the forward walk; for
     * example, 100 blocks and 3 wanted gives nextInt(97). If the list is not longer than
     * desiredAmount, the whole list is used, and an empty list returns null. If the picked block
     * is outside the height range, the method finds the first and last in-range indices and picks
     * uniformly between them, returning null when there are none.
     */
    private static Integer pickPosition(List blocks, CaveDecorator deco, int desiredAmount, Random random) {
        int startingIndex = blocks.size() - desiredAmount;
        if (startingIndex <= 0) {
            startingIndex = blocks.size();
        }

        if (startingIndex <= 0) {
            return null;
        } else {
            startingIndex = random.nextInt(startingIndex);
            Block block = (Block) blocks.get(startingIndex);
            if (block.getY() <= deco.maxY && block.getY() >= deco.minY) {
                return startingIndex;
            } else {
                Integer firstIndexOfMinHeight = null;
                Integer lastIndexOfMaxHeight = null;
                int size = blocks.size();

                for (int i = 0; i < size; ++i) {
                    Block theBlock = (Block) blocks.get(i);
                    // Blocks below minY are passed over, and the scan stops at the first block
                    // above maxY.
                    if (theBlock.getY() >= deco.minY) {
                        if (theBlock.getY() > deco.maxY) {
                            break;
                        }

                        if (theBlock.getY() >= deco.minY) {
                            if (firstIndexOfMinHeight == null) {
                                firstIndexOfMinHeight = i;
                            }

                            if (theBlock.getY() <= deco.maxY) {
                                lastIndexOfMaxHeight = i;
                            }
                        }
                    }
                }

                if (firstIndexOfMinHeight != null && lastIndexOfMaxHeight != null) {
                    // For example, a first index of 10 and a last index of 19 give 10 candidates,
                    // so tryIndex is in 10..19.
                    int arrayPositionsCount = lastIndexOfMaxHeight - firstIndexOfMinHeight + 1;
                    if (arrayPositionsCount <= 0) {
                        return null;
                    } else {
                        int tryIndex = firstIndexOfMinHeight + random.nextInt(arrayPositionsCount);
                        Block tryBlock = (Block) blocks.get(tryIndex);
                        return tryBlock.getY() >= deco.minY && tryBlock.getY() <= deco.maxY ? tryIndex : null;
                    }
                } else {
                    return null;
                }
            }
        }
    }

    public void registerAll() {
        // No chunk events reach this populator until this call.
        EventBus.register(this, Main.getInstance());
    }

    @Override
    public void unregister() {
        this.setEnabled(false);
        CustomListener.super.unregister();
    }

    /**
     * Rejects the decorator when the populator is disabled or minY is not below maxY; for example,
     * min 10 and max 10 is refused with a log line. Accepted decorators widen the populator's scan
     * range.
     */
    public CaveDecorator addDecorator(ConfigFile file, String decoratorKey, CustomBlock block, int amountPerChunk, int maxY, int minY, double chance, DecoratorPosition position) {
        if (!this.enabled) {
            return null;
        } else if (minY >= maxY) {
            Messenger.info("Error registering cave_decorator: '" + decoratorKey + "' min_height must be less than max_height. File: " + file.getFileName());
            return null;
        } else {
            CaveDecorator decorator = new CaveDecorator(block, amountPerChunk, maxY, minY, chance, position);
            this.decorators.add(decorator);
            if (decorator.minY < this.minY) {
                this.minY = decorator.minY;
            }

            if (decorator.maxY > this.maxY) {
                this.maxY = decorator.maxY;
            }

            if (Main.config.isDebugEnabled("debug.cave-decorators.log-loading")) {
                World world = (World) this.world.get();
                if (world != null) {
                    Messenger.info("Registered cave_decorator '" + decoratorKey + "' in world '" + world.getName() + "'. File: " + file.getFileName());
                }
            }

            return decorator;
        }
    }
}
