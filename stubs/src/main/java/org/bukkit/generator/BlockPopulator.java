// Stand-in for the Bukkit API's org.bukkit.generator.BlockPopulator (stubs/: not shipped with the plug-in).
package org.bukkit.generator;

import java.util.Random;
import org.bukkit.Chunk;
import org.bukkit.World;

/** Decorates each chunk newly generated in a world whose getPopulators() holds it. */
public abstract class BlockPopulator {
    public abstract void populate(World world, Random random, Chunk source);
}
