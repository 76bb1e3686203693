/*
 * Sets a slime's size by finding a DataWatcherObject-typed field on EntitySlime, caching that
 * field's static value, and then writing the given size under that key on the entity's handle.
 */
package ia.nms.slimesize.impl;

import ia.core.Messenger;
import ia.nms.reflect.FieldAccess;
import ia.nms.slimesize.SlimeSizeSetter;

import java.lang.reflect.Field;

import net.minecraft.network.syncher.DataWatcherObject;
import net.minecraft.world.entity.monster.EntitySlime;

import org.bukkit.craftbukkit.v1_18_R2.entity.CraftSlime;
import org.bukkit.entity.Entity;

public class v1_18_R2 implements SlimeSizeSetter {

    /**
     * Shared by all instances; it stays null until a lookup succeeds, so failures are retried on
     * each call.
     */
    static Object slimeSizeField = null;

    /**
     * The entity must be a CraftSlime, or the cast throws ClassCastException; the value is stored
     * without any range check.
     */
    @Override
    public void setSlimeSize(Entity entity, int value) {

        if (slimeSizeField == null) {
            try {
                Field fSize = FieldAccess.findField(EntitySlime.class, DataWatcherObject.class);
                // A missing field becomes an exception, so the single catch logs it and returns
                // without setting the size.
                if (fSize == null)
                    throw new NullPointerException();
                slimeSizeField = FieldAccess.getFieldValue(fSize, null);
            } catch (Exception e) {
                Messenger.error("Error getting SIZE field of Slime entity.");
                e.printStackTrace();
                return;
            }
        }

        ((CraftSlime) entity).getHandle().ai().b((DataWatcherObject) slimeSizeField, value);

    }

}
