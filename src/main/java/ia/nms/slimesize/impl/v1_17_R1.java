/*
 * Sets a slime's size on this server version by writing the value into the entity's data watcher
 * under a key that is read once, by reflection, from a static field of EntitySlime.
 */
package ia.nms.slimesize.impl;

import ia.core.Messenger;
import ia.nms.slimesize.SlimeSizeSetter;

import net.minecraft.network.syncher.DataWatcherObject;
import net.minecraft.world.entity.monster.EntitySlime;

import org.apache.commons.lang.reflect.FieldUtils;
import org.bukkit.craftbukkit.v1_17_R1.entity.CraftSlime;
import org.bukkit.entity.Entity;

public class v1_17_R1 implements SlimeSizeSetter {

    /**
     * Shared by all instances and null until a read succeeds, so a failed read is tried again on
     * the next call.
     */
    static Object slimeSizeField = null;

    /**
     * The entity must be a CraftSlime, or the cast below throws ClassCastException.
     */
    @Override
    public void setSlimeSize(Entity entity, int value) {

        if (slimeSizeField == null) {
            try {
                // Reads the static field named bU with forced access.
                slimeSizeField = FieldUtils.readStaticField(EntitySlime.class, "bU", true);
            } catch (IllegalAccessException e) {
                Messenger.error("Error getting SIZE field of Slime entity.");
                e.printStackTrace();
                return;
            }
        }

        ((CraftSlime) entity).getHandle().getDataWatcher().set((DataWatcherObject) slimeSizeField, value);

    }

}
