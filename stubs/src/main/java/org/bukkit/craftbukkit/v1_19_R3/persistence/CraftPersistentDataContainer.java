// Stand-in for CraftBukkit's org.bukkit.craftbukkit.v1_19_R3.persistence.CraftPersistentDataContainer (stubs/: not shipped with the plug-in).
package org.bukkit.craftbukkit.v1_19_R3.persistence;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import org.bukkit.NamespacedKey;
import org.bukkit.persistence.PersistentDataAdapterContext;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

/** Values kept in their primitive form, arrays copied in and out as NBT does. */
public final class CraftPersistentDataContainer implements PersistentDataContainer {
    private final Map<NamespacedKey, Object> values = new LinkedHashMap<>();
    private final PersistentDataAdapterContext context = CraftPersistentDataContainer::new;

    @Override public <T, Z> void set(NamespacedKey key, PersistentDataType<T, Z> type, Z value) {
        // A null key or value is stored unchecked here; CraftBukkit throws
        // IllegalArgumentException for either.
        values.put(key, copy(type.toPrimitive(value, context)));
    }

    @Override public <T, Z> boolean has(NamespacedKey key, PersistentDataType<T, Z> type) {
        return type.getPrimitiveType().isInstance(values.get(key));
    }

    @Override public <T, Z> Z get(NamespacedKey key, PersistentDataType<T, Z> type) {
        Object value = values.get(key);
        if (value == null) return null;
        if (!type.getPrimitiveType().isInstance(value)) {
            throw new IllegalArgumentException("The found tag instance (" + value.getClass().getSimpleName()
                + ") cannot store " + type.getPrimitiveType().getSimpleName());
        }
        return type.fromPrimitive(type.getPrimitiveType().cast(copy(value)), context);
    }

    @Override public <T, Z> Z getOrDefault(NamespacedKey key, PersistentDataType<T, Z> type, Z defaultValue) {
        Z z = has(key, type) ? get(key, type) : null;
        return z != null ? z : defaultValue;
    }

    /**
     * This set cannot be changed here; CraftBukkit returns a new modifiable HashSet.
     */
    @Override public Set<NamespacedKey> getKeys() { return Set.copyOf(values.keySet()); }
    @Override public void remove(NamespacedKey key) { values.remove(key); }
    @Override public boolean isEmpty() { return values.isEmpty(); }
    /** e.g. {itemsadder:id=ns:ruby} */
    @Override public String toString() { return values.toString(); }

    public CraftPersistentDataContainer copy() {
        CraftPersistentDataContainer c = new CraftPersistentDataContainer();
        values.forEach((k, v) -> c.values.put(k, copy(v)));
        return c;
    }

    private static Object copy(Object value) {
        if (value instanceof byte[] b) return b.clone();
        if (value instanceof int[] i) return i.clone();
        return value;
    }

    /** Whether that container holds every value of this one. */
    public boolean isPartOf(CraftPersistentDataContainer o) {
        return values.keySet().stream().allMatch(k -> Objects.deepEquals(values.get(k), o.values.get(k)));
    }

    @Override public boolean equals(Object o) {
        if (!(o instanceof CraftPersistentDataContainer other) || !values.keySet().equals(other.values.keySet())) return false;
        return values.keySet().stream().allMatch(k -> Objects.deepEquals(values.get(k), other.values.get(k)));
    }

    @Override public int hashCode() {
        return values.entrySet().stream().mapToInt(e -> e.getKey().hashCode() ^ Arrays.deepHashCode(new Object[] {e.getValue()})).sum();
    }
}
