package ia.core;

import org.bukkit.block.Block;
import org.bukkit.block.data.Ageable;

/**
 * The age of crop blocks (Ageable: crops, sweet berry bushes).
 */
public class CropUtils {
    /**
     * The block's data must be Ageable, or the cast throws ClassCastException.
     */
    public static boolean isFullyGrown(Block block) {
        Ageable crop = (Ageable) block.getBlockData();
        return crop.getAge() == crop.getMaximumAge();
    }

    public static void setAge(Block block, int age) {
        Ageable crop = (Ageable) block.getBlockData();
        crop.setAge(age);
        block.setBlockData(crop);
    }
}
