// Stand-in for ProtocolLib's com.comphenix.protocol.reflect.StructureModifier (stubs/: not shipped with the plug-in).
package com.comphenix.protocol.reflect;

import java.util.function.IntUnaryOperator;

/** Reads and writes the fields of one packet that have the modifier's type, indexed from 0 in field order. */
public class StructureModifier<T> {
    private final Object[] values;
    private final Class<?>[] types;
    private final int[] slots;

    public StructureModifier(Object[] values, Class<?>[] types, int[] slots) {
        this.values = values;
        this.types = types;
        this.slots = slots;
    }

    public int size() { return slots.length; }

    @SuppressWarnings("unchecked")
    public T read(int index) { return (T) values[slot(index)]; }

    /** Writes a value of the field's type (a boxed value for a primitive field). */
    public StructureModifier<T> write(int index, T value) {
        int s = slot(index);
        Class<?> type = types[s].isPrimitive() ? java.lang.invoke.MethodType.methodType(types[s]).wrap().returnType() : types[s];
        if (value == null ? types[s].isPrimitive() : !type.isInstance(value))
            throw new IllegalArgumentException("Field " + index + " is a " + types[s].getSimpleName() + ", not " + value);
        values[s] = value;
        return this;
    }

    private int slot(int index) {
        // This stub throws IndexOutOfBoundsException, where ProtocolLib throws its
        // FieldAccessException for an index past the fields.
        if (index < 0 || index >= slots.length) throw new IndexOutOfBoundsException("No field " + index + " of that type");
        return slots[index];
    }
}
