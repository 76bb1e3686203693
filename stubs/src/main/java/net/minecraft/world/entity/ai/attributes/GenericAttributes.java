// Stand-in for the server internals' net.minecraft.world.entity.ai.attributes.GenericAttributes (stubs/: not shipped with the plug-in).
package net.minecraft.world.entity.ai.attributes;

public class GenericAttributes {
    /** max health */
    public static final AttributeBase a = new AttributeBase("max_health", 20.0);
}
