/*
 * Base for Bukkit block populators tied to one world. It keeps that world's decorators, an enabled
 * flag, and the world's buildable height range, read once at construction.
 */
package ia.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.bukkit.World;
import org.bukkit.generator.BlockPopulator;

import ia.nms.world.CompatibilityHelper;

public abstract class AbstractWorldPopulator extends BlockPopulator implements Unregisterable {
    public final World world;
    public final List decorators;
    boolean enabled;
    final int minY;
    final int maxY;

    public AbstractWorldPopulator(World world) {
        this.decorators = new ArrayList();
        this.enabled = true;
        this.world = world;
        // The top usable Y is one below the world's max height. The bottom comes from the
        // compatibility helper.
        this.maxY = world.getMaxHeight() - 1;
        this.minY = CompatibilityHelper.getMinHeight(world);
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public static void unregisterAll(ArrayList dec) {
        if (dec != null) {
            Iterator iterator = dec.iterator();

            while (iterator.hasNext()) {
                Unregisterable u = (Unregisterable) iterator.next();
                u.unregister();
            }

            dec.clear();
        }

    }

    @Override
    public void unregister() {
        this.setEnabled(false);
        // Besides disabling itself, it removes itself from the world's populator list, so the
        // world no longer calls it during generation.
        this.world.getPopulators().remove(this);
    }
}
