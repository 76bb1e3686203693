// Stand-in for the server internals' net.minecraft.world.entity.ai.attributes.AttributeBase (stubs/: not shipped with the plug-in).
package net.minecraft.world.entity.ai.attributes;

public class AttributeBase {
    final String name;
    final double defaultValue;

    public AttributeBase(String name, double defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }
}
