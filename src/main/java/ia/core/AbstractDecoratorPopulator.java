/*
 * Base for populators that keep a list of decorators for one world, which is held through a weak
 * reference so the world can still be unloaded. Unregistering only clears the enabled flag.
 */
package ia.core;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.bukkit.World;

public abstract class AbstractDecoratorPopulator implements Unregisterable {
    public final WeakReference world;
    public final List decorators;
    boolean enabled;

    public AbstractDecoratorPopulator(World world) {
        this.decorators = new ArrayList();
        this.enabled = true;
        this.world = new WeakReference(world);
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Calls unregister on each element, so every element must be Unregisterable, then empties the
     * list. A null list is ignored.
     */
    public static void unregisterAll(ArrayList dec) {
        if (dec != null) {
            Iterator iterator = dec.iterator();

            while(iterator.hasNext()) {
                Unregisterable u = (Unregisterable)iterator.next();
                u.unregister();
            }

            dec.clear();
        }

    }

    @Override
    public void unregister() {
        this.setEnabled(false);
    }
}
