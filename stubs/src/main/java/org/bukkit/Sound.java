// Stand-in for the Bukkit API's org.bukkit.Sound (stubs/: not shipped with the plug-in).
package org.bukkit;

/** The game's sound events used so far, each with its key. */
public enum Sound implements Keyed {
    BLOCK_SMITHING_TABLE_USE("block.smithing_table.use"), BLOCK_STONE_PLACE("block.stone.place"), BLOCK_WOOD_PLACE("block.wood.place");

    private final NamespacedKey key;

    Sound(String key) { this.key = NamespacedKey.minecraft(key); }

    @Override public NamespacedKey getKey() { return key; }
}
