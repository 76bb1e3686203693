// Stand-in for the server internals' net.minecraft.world.entity.EntityLiving (stubs/: not shipped with the plug-in).
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.attributes.AttributeBase;
import net.minecraft.world.entity.ai.attributes.AttributeMapBase;
import net.minecraft.world.entity.ai.attributes.AttributeModifiable;
import net.minecraft.world.level.World;

public class EntityLiving extends Entity {
    /** Body yaw (1.19.4; aX in 1.19.3, not used by the stand-in). */
    public float aT;
    public float aX;
    /** Head yaw (1.19.4; aZ up to 1.19.3, kept equal). */
    public float aV;
    public float aZ;
    private final AttributeMapBase attributes = new AttributeMapBase();

    protected EntityLiving(EntityTypes<?> type, World level, org.bukkit.entity.Entity bukkit) {
        super(type, level, bukkit);
    }

    public EntityLiving(org.bukkit.entity.Entity bukkit) {
        this(EntityTypes.ENTITY, ((org.bukkit.craftbukkit.v1_19_R3.CraftWorld) bukkit.getWorld()).getHandle(), bukkit);
    }

    @Override public float ck() { return aV; }
    @Override public void r(float yaw) { aV = aZ = yaw; }
    @Override public void v(float bodyYaw) { aT = bodyYaw; }

    @Override public void s(float yaw) {
        super.s(yaw);
        v(yaw);
    }

    /**
     * Never null here, since the map makes any attribute the first time it is asked for, while the
     * game's attribute map gives null for an attribute the entity's type does not have.
     */
    public AttributeModifiable a(AttributeBase attribute) { return attributes.get(attribute); }
    public AttributeModifiable getAttributeInstance(AttributeBase attribute) { return a(attribute); }
    public AttributeMapBase eI() { return attributes; }
    public AttributeMapBase eD() { return attributes; }
    public AttributeMapBase ex() { return attributes; }
    public AttributeMapBase eq() { return attributes; }
    public AttributeMapBase getAttributeMap() { return attributes; }
}
