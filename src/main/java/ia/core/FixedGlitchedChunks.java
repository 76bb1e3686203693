/*
 * Holds an ordered list of strings that FixedGlitchedChunksSchema writes as repeated field 1, with
 * accessors that add to, count and index into that list. ensureChunks installs a synchronized
 * ArrayList when the list is null. createEmpty and the schema's merge both call it, so messages
 * made either way come with a list.
 */
package ia.core;

import io.protostuff.Message;
import io.protostuff.Schema;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

@SuppressWarnings("EmptyClass")
public final class FixedGlitchedChunks implements Message
{
    public static final Schema SCHEMA = FixedGlitchedChunksSchema.INSTANCE;

    /**
     * A list passed to setChunks is stored as given, without being wrapped in a synchronized list.
     */
    List chunks;
    private int hasBits;

    final FixedGlitchedChunks ensureChunks()
    {
        if(chunks == null)
            chunks = Collections.synchronizedList(new ArrayList());
        return this;
    }

    public FixedGlitchedChunks()
    {

    }

    public static FixedGlitchedChunks createEmpty()
    {
        return create(true);
    }

    public static FixedGlitchedChunks create(boolean shouldInitialize)
    {
        // create(false) leaves chunks null. Then add, count and get throw NullPointerException
        // until a list is set.
        return shouldInitialize ? new FixedGlitchedChunks().ensureChunks() : new FixedGlitchedChunks();
    }

    public List getChunks()
    {
        return this.chunks;
    }

    public FixedGlitchedChunks setChunks(List value)
    {
        this.chunks = value;
        return this;
    }

    public FixedGlitchedChunks addChunk(String value)
    {
        // Duplicates are kept in order, and each element is written as its own field-1 record.
        this.chunks.add(value);
        return this;
    }

    public FixedGlitchedChunks addAllChunks(List values)
    {
        this.chunks.addAll(values);
        return this;
    }

    public int getChunkCount()
    {
        return this.chunks.size();
    }

    public String getChunk(int index)
    {
        // Throws IndexOutOfBoundsException for any index outside 0 to getChunkCount() minus 1.
        return (String) this.chunks.get(index);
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

        FixedGlitchedChunks other = (FixedGlitchedChunks) obj;
        // List equality compares elements in order whatever the list type, so a synchronized
        // wrapper and a plain list holding the same strings are equal. A null list equals only
        // another null list.
        if(!Objects.equals(this.chunks, other.chunks))
        {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode()
    {
        int hash = 1;
        hash = hash * 31 + ((this.chunks == null) ? 0 : this.chunks.hashCode());
        return hash;
    }

    @Override
    public String toString()
    {
        List list = new ArrayList();
        if(chunks != null && !chunks.isEmpty())
            list.add("chunk=" + getChunks());
        return "PFixedGlitchedChunks{" + String.join(", ", list) + "}";
    }
}
