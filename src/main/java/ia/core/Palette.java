/*
 * Holds an integer-to-string map that PaletteSchema stores as one DataEntry record per entry.
 * ensureData installs a ConcurrentHashMap when the map is null, and createEmpty and the schema's
 * merge both call it. The accessors then read and change that map directly.
 */
package ia.core;

import io.protostuff.Message;
import io.protostuff.Schema;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

@SuppressWarnings({"EmptyClass", "DataFlowIssue", "DuplicatedCode"})
public final class Palette implements Message
{
    public static final Schema SCHEMA = PaletteSchema.INSTANCE;

    // Normally a ConcurrentHashMap, which rejects nulls. putEntry with a null key or value,
    // containsValue(null), and lookups or removals with a null key all throw NullPointerException.
    Map data;
    private int hasBits;

    final Palette ensureData()
    {
        if(data == null)
            data = new ConcurrentHashMap<>();
        return this;
    }

    public Palette()
    {

    }

    public static Palette createEmpty()
    {
        return create(true);
    }

    public static Palette create(boolean shouldInitialize)
    {
        // create(false) leaves data null. Every accessor then throws NullPointerException.
        return shouldInitialize ? new Palette().ensureData() : new Palette();
    }

    public Map getData()
    {
        return this.data;
    }

    public Palette setData(Map value)
    {
        this.data = value;
        return this;
    }

    public Palette putEntry(Integer key, String value)
    {
        // Putting an existing key replaces its value, so the map holds at most one string per key.
        this.data.put(key, value);
        return this;
    }

    public int getEntryCount()
    {
        return this.data.size();
    }

    public boolean containsKey(Integer key)
    {
        return this.data.containsKey(key);
    }

    public boolean containsValue(String value)
    {
        return this.data.containsValue(value);
    }

    public String getValue(Integer key)
    {
        return (String) this.data.get(key);
    }

    public String removeKey(Integer key)
    {
        return (String) this.data.remove(key);
    }

    public boolean removeEntry(Integer key, String value)
    {
        // Removes the entry only when the key currently maps to an equal string. For example,
        // removeEntry(3, "stone") leaves 3 mapped to "dirt" in place and returns false.
        return this.data.remove(key, value);
    }

    @Override
    public Schema cachedSchema()
    {
        return SCHEMA;
    }

    @Override
    public boolean equals(Object obj)
    {
        if(this == obj) return true;
        if(obj == null) return false;
        if(getClass() != obj.getClass()) return false;

        Palette other = (Palette) obj;
        // Map equality ignores insertion and iteration order, so two palettes holding the same
        // pairs are equal however they were filled.
        if(!Objects.equals(this.data, other.data))
        {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode()
    {
        int hash = 1;
        hash = hash * 31 + ((this.data == null) ? 0 : this.data.hashCode());
        return hash;
    }

    @Override
    public String toString()
    {
        List list = new ArrayList();
        if(data != null && !data.isEmpty())
            list.add("data=" + getData());
        return "PPalette{" + String.join(", ", list) + "}";
    }
}
