// Stand-in for ProtocolLib's com.comphenix.protocol.events.PacketContainer (stubs/: not shipped with the plug-in).
package com.comphenix.protocol.events;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.reflect.StructureModifier;
import com.comphenix.protocol.wrappers.BlockPosition;
import com.comphenix.protocol.wrappers.EnumWrappers.PlayerDigType;
import java.util.Arrays;
import java.util.stream.IntStream;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;

/** The fields of one packet, in its type's layout; primitive fields start at 0 / false. */
public class PacketContainer {
    private final PacketType type;
    private final Object[] values;
    private final Class<?>[] fields;

    public PacketContainer(PacketType type) {
        this.type = type;
        this.fields = type.fields();
        this.values = new Object[fields.length];
        for (int i = 0; i < fields.length; i++) {
            if (fields[i].isPrimitive()) values[i] = java.lang.reflect.Array.get(java.lang.reflect.Array.newInstance(fields[i], 1), 0);
        }
    }

    private PacketContainer(PacketType type, Object[] values) {
        this.type = type;
        this.fields = type.fields();
        this.values = values;
    }

    /** The container of a server packet object: its fields, in order, are the packet's. */
    public static PacketContainer fromPacket(Object packet) {
        PacketType type = PacketType.fromServer(packet.getClass().getSimpleName());
        if (type == null) throw new IllegalArgumentException("No packet type for " + packet.getClass().getName());
        // The non-static field values are copied into a new array, so writes through the modifiers
        // change only this container, never the packet object, unlike ProtocolLib, whose container
        // wraps the packet itself.
        Object[] values = java.util.Arrays.stream(packet.getClass().getDeclaredFields()).filter(f -> !java.lang.reflect.Modifier.isStatic(f.getModifiers()))
            .map(f -> {
                try {
                    f.setAccessible(true);
                    return f.get(packet);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }).toArray();
        return new PacketContainer(type, values);
    }

    public PacketType getType() { return type; }

    /** A copy with the same field values (the values themselves are shared). */
    public PacketContainer shallowClone() { return new PacketContainer(type, values.clone()); }

    /** Every field. */
    public StructureModifier<Object> getModifier() { return of(Object.class); }
    public StructureModifier<Integer> getIntegers() { return of(int.class); }
    public StructureModifier<String> getStrings() { return of(String.class); }
    public StructureModifier<Byte> getBytes() { return of(byte.class); }
    public StructureModifier<ItemStack> getItemModifier() { return of(ItemStack.class); }
    public StructureModifier<PlayerDigType> getPlayerDigTypes() { return of(PlayerDigType.class); }
    public StructureModifier<BlockPosition> getBlockPositionModifier() { return of(BlockPosition.class); }
    public StructureModifier<PotionEffectType> getEffectTypes() { return of(PotionEffectType.class); }

    private <T> StructureModifier<T> of(Class<?> fieldType) {
        int[] slots = IntStream.range(0, fields.length).filter(i -> fieldType == Object.class || fields[i] == fieldType).toArray();
        return new StructureModifier<>(values, fields, slots);
    }

    /** e.g. ENTITY_TELEPORT[7, 1.5, 64.0, 2.5, 0, 0, false] */
    @Override public String toString() {
        return type + Arrays.deepToString(values);
    }
}
