package ia.core;

import org.bukkit.Bukkit;
import org.bukkit.block.data.BlockData;

public class BlockDataCache {
    /**
     * The tripwire state that stands for plain string: custom blocks never take it (BlockType.REAL_WIRE).
     */
    public static final BlockData placeholder = Bukkit.createBlockData("minecraft:tripwire[disarmed=true]");
}
