/*
 * Holds one integer-to-string pair, the record Palette uses for each map entry, with hasBits
 * tracking which of the two fields has been set. Setters mark a bit, clearers reset both the field
 * and its bit, and getters return 0 or null for an unset field. DataEntrySchema reads and writes
 * the fields and bits directly.
 */
package ia.core;

import io.protostuff.Message;
import io.protostuff.Schema;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@SuppressWarnings({"EmptyClass", "PointlessBitwiseExpression", "PointlessBooleanExpression", "RedundantSuppression"})
public final class DataEntry implements Message
{
    public static final Schema SCHEMA = DataEntrySchema.INSTANCE;

    int key;
    String value;
    // Bit 0x1 means key is set and bit 0x2 means value is set. DataEntrySchema.writeFields skips
    // any field whose bit is clear.
    int hasBits;

    // Returns the same object with nothing changed, so create(true) and create(false) produce
    // equal entries.
    final DataEntry initialize()
    {
        return this;
    }

    public DataEntry()
    {

    }

    public static DataEntry createEmpty()
    {
        return create(true);
    }

    public static DataEntry create(boolean shouldInitialize)
    {
        return shouldInitialize ? new DataEntry().initialize() : new DataEntry();
    }

    public int getKey()
    {
        // A key explicitly set to 0 and an unset key both read back as 0; only hasKey tells them
        // apart.
        if((hasBits & 0x1) == 0) return 0;
        
        return this.key;
    }

    public DataEntry setKey(int value)
    {
        this.key = value;
        this.hasBits |= 0x1;
        return this;
    }

    public DataEntry clearKey()
    {
        this.key = 0;
        this.hasBits &= ~0x1;
        return this;
    }

    public boolean hasKey()
    {
        return (hasBits & 0x1) == 0x1;
    }

    public String getValue()
    {
        if((hasBits & 0x2) == 0) return null;
        
        return this.value;
    }

    public DataEntry setValue(String value)
    {
        this.value = value;
        this.hasBits |= 0x2;
        return this;
    }

    public DataEntry clearValue()
    {
        this.value = null;
        this.hasBits &= ~0x2;
        return this;
    }

    public boolean hasValue()
    {
        return (hasBits & 0x2) == 0x2;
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

        DataEntry other = (DataEntry) obj;
        // Compares raw fields and ignores hasBits, so an entry whose key was set to 0 equals one
        // whose key was never set. clearKey also zeroes the field, so this comparison stays
        // consistent.
        if(!Objects.equals(Integer.valueOf(this.key), Integer.valueOf(other.key)))
        {
            return false;
        }
        if(!Objects.equals(this.value, other.value))
        {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode()
    {
        int hash = 1;
        hash = hash * 31 + Integer.hashCode(this.key);
        hash = hash * 31 + ((this.value == null) ? 0 : this.value.hashCode());
        return hash;
    }

    @Override
    public String toString()
    {
        List list = new ArrayList();
        if(hasKey())
            list.add("key=" + getKey());
        if(hasValue())
            list.add("value=" + getValue());
        return "DataEntry{" + String.join(", ", list) + "}";
    }
}
