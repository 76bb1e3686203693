// Stand-in for the server internals' net.minecraft.world.entity.ai.attributes.AttributeMapBase, an entity's attributes (stubs/: not shipped with the plug-in).
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AttributeMapBase {
    private final Map<AttributeBase, AttributeModifiable> attributes = new LinkedHashMap<>();

    /** Server-internal: the entity's instance of the attribute, made on first use. */
    public AttributeModifiable get(AttributeBase attribute) { return attributes.computeIfAbsent(attribute, AttributeModifiable::new); }

    /** Every attribute the entity has. */
    public Collection<AttributeModifiable> b() { return List.copyOf(attributes.values()); }
}
