// Stand-in for the server internals' net.minecraft.world.entity.ai.attributes.AttributeModifiable, one attribute of an entity (stubs/: not shipped with the plug-in).
package net.minecraft.world.entity.ai.attributes;

public class AttributeModifiable {
    private final AttributeBase attribute;
    private double value;

    public AttributeModifiable(AttributeBase attribute) {
        this.attribute = attribute;
        this.value = attribute.defaultValue;
    }

    /** Sets the base value. */
    public void a(double value) { this.value = value; }
    /** 1.17 name of a(value). */
    public void setValue(double value) { a(value); }
    @Override public String toString() { return attribute.name + "=" + value; }
}
