// Stand-in for the server internals' net.minecraft.nbt.NBTTagCompound (stubs/: not shipped with the plug-in).
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/** Named values: ints, strings, UUIDs, lists and nested compounds; printed as {key:value,...}. */
public class NBTTagCompound {
    private final Map<String, Object> values = new LinkedHashMap<>();

    /** The nested compound of that name, or a new empty one (not stored) when there is none. */
    public NBTTagCompound p(String key) { return values.get(key) instanceof NBTTagCompound c ? c : new NBTTagCompound(); }
    public NBTTagCompound getCompound(String key) { return p(key); }
    public void r(String key) { values.remove(key); }
    public void remove(String key) { r(key); }
    public void a(String key, int value) { values.put(key, value); }
    public void setInt(String key, int value) { a(key, value); }
    /** Server-internal: stores any value. */
    public void put(String key, Object value) { values.put(key, value); }
    public Object get(String key) { return values.get(key); }
    /** Has a UUID of that name. */
    public boolean b(String key) { return values.get(key) instanceof UUID; }
    public UUID a(String key) { return (UUID) values.get(key); }
    public boolean isEmpty() { return values.isEmpty(); }

    @Override public String toString() {
        StringBuilder s = new StringBuilder("{");
        values.forEach((k, v) -> s.append(s.length() > 1 ? "," : "").append(k).append(':').append(v));
        return s.append('}').toString();
    }
}
