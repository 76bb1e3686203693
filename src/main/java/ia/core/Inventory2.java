/*
 * Holds an ordered list of item strings that InventorySchema writes as repeated field 1.
 * ensureItems installs a synchronized ArrayList when the list is null. createEmpty and the
 * schema's merge both call it, so messages from either path come with a list, and the accessors
 * work on that list directly.
 */
package ia.core;

import io.protostuff.Message;
import io.protostuff.Schema;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

@SuppressWarnings("EmptyClass")
public final class Inventory2 implements Message
{
    public static final Schema SCHEMA = InventorySchema.INSTANCE;

    /**
     * setItems stores the given list as is, so a list set there is not wrapped and keeps whatever
     * synchronization it already had.
     */
    List items;
    private int hasBits;

    final Inventory2 ensureItems()
    {
        if(items == null)
            items = Collections.synchronizedList(new ArrayList());
        return this;
    }

    public Inventory2()
    {

    }

    public static Inventory2 createEmpty()
    {
        return create(true);
    }

    public static Inventory2 create(boolean shouldInitialize)
    {
        // create(false) leaves items null. Then add, count and get throw NullPointerException.
        return shouldInitialize ? new Inventory2().ensureItems() : new Inventory2();
    }

    public List getItems()
    {
        return this.items;
    }

    public Inventory2 setItems(List value)
    {
        this.items = value;
        return this;
    }

    public Inventory2 addItem(String value)
    {
        // Duplicates and order are preserved, and each element becomes its own field-1 record when
        // written.
        this.items.add(value);
        return this;
    }

    public Inventory2 addAllItems(List values)
    {
        this.items.addAll(values);
        return this;
    }

    public int getItemCount()
    {
        return this.items.size();
    }

    public String getItem(int index)
    {
        return (String) this.items.get(index);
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

        Inventory2 other = (Inventory2) obj;
        // Compares elements in order regardless of list type, so an Inventory2 read back from
        // bytes equals the one written when the strings match.
        if(!Objects.equals(this.items, other.items))
        {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode()
    {
        int hash = 1;
        hash = hash * 31 + ((this.items == null) ? 0 : this.items.hashCode());
        return hash;
    }

    @Override
    public String toString()
    {
        List list = new ArrayList();
        if(items != null && !items.isEmpty())
            list.add("item=" + getItems());
        return "PInventory{" + String.join(", ", list) + "}";
    }
}
