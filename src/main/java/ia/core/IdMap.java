package ia.core;

import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

/**
 * A map keyed by ints (entity ids, hashes).
 */
public class IdMap extends Int2ObjectOpenHashMap<Object> {
}
