/*
 * Converts a Palette to and from repeated field-1 records, each a DataEntry sub-message carrying
 * one key and its string. mergeFields decodes each record into a fresh DataEntry and puts its pair
 * into the map. writeFields does the reverse by building a DataEntry for each map entry. The
 * Object-taking Schema methods cast and forward to the typed ones.
 */
package ia.core;

import io.protostuff.Input;
import io.protostuff.Output;
import io.protostuff.Schema;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

@SuppressWarnings({"TypeParameterExplicitlyExtendsObject", "EmptyClass", "PointlessArithmeticExpression", "RedundantSuppression"})
public final class PaletteSchema implements Schema
{
	static final PaletteSchema INSTANCE = new PaletteSchema();
      
    public Palette createMessage ()
    {
        return Palette.createEmpty();
    }

    @Override
    public Class typeClass ()
    {
        return Palette.class;
    }

    @Override
    public String messageName ()
    {
        return Palette.class.getSimpleName();
    }

    @Override
    public String messageFullName ()
    {
        return Palette.class.getName();
    }

    @Deprecated
    public boolean isMessageInitialized (Palette message)
    {
        return true;
    }

    public void mergeFields (Input input, Palette message) throws IOException
    {
        int number;
        while ((number = input.readFieldNumber(this)) != 0)
        {
            switch (number)
            {
               case 1:
               {
                   // Unlike the list schemas, this creates the same map type that ensureData
                   // would, a ConcurrentHashMap.
                   if(message.data == null)
                       message.data = new ConcurrentHashMap<>();
                   
                   DataEntry temp = (DataEntry) input.mergeObject(null, DataEntry.SCHEMA);
                   // A record lacking field 1 gives key 0 from getKey. One lacking field 2 gives a
                   // null value, which ConcurrentHashMap.put rejects with NullPointerException. A
                   // repeated key keeps the last value read.
                   message.data.put(temp.getKey(), temp.getValue());
                   
                   break;
               }
               default:
                   input.handleUnknownField(number, this);
            }   
        }
        
        message.ensureData();
    }


    public void writeFields (Output output, Palette message) throws IOException
    {
        // A null map writes no entries. ConcurrentHashMap iteration needs no lock, so this only
        // excludes code locking the same map.
        if(message.data != null)
        synchronized(message.data) {
            // ConcurrentHashMap iteration order is unspecified, so records may be written in any
            // order. Merging puts them back by key, so the order does not change the map that
            // results.
            for(Map.Entry entry : (Set<Map.Entry>) message.data.entrySet())
                output.writeObject(1, DataEntry.createEmpty().setKey(((Integer) entry.getKey()).intValue()).setValue((String) entry.getValue()), DataEntry.SCHEMA, true);
        }
    }



    @Override
    public String getFieldName (int number)
    {
        switch (number)
        {
            case 1: return "data";
            default: return null;
        }
    }

    private static final Map FIELD_NUMBERS = new HashMap<>();

    @Override
    public int getFieldNumber (String name)
    {
        final Integer number = (Integer) FIELD_NUMBERS.get(name);
        // Only "data" maps to 1; any other name gives 0.
        return number == null ? 0 : number.intValue();
    }

    static {
        FIELD_NUMBERS.put("data", 1);
    }

    @Override
    public void writeTo (Output output, Object message) throws IOException
    {
        writeFields(output, (Palette) message);
    }

    @Override
    public void mergeFrom (Input input, Object message) throws IOException
    {
        mergeFields(input, (Palette) message);
    }


    @Override
    public Object newMessage ()
    {
        return createMessage();
    }

    @Override
    @Deprecated
    public boolean isInitialized (Object message)
    {
        return isMessageInitialized((Palette) message);
    }
}
