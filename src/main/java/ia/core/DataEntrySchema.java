/*
 * Reads and writes a DataEntry as protostuff field 1, a 32-bit integer key, and field 2, a string
 * value. mergeFields assigns the fields directly and sets the matching hasBits. writeFields emits
 * only the fields whose bits are set, so an entry round-trips with its presence state intact.
 * PaletteSchema uses this schema for every map entry, and the Object-taking Schema methods at the
 * end cast and forward to the typed ones.
 */
package ia.core;

import io.protostuff.Input;
import io.protostuff.Output;
import io.protostuff.Schema;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings({"TypeParameterExplicitlyExtendsObject", "EmptyClass", "PointlessArithmeticExpression", "RedundantSuppression"})
public final class DataEntrySchema implements Schema
{
	static final DataEntrySchema INSTANCE = new DataEntrySchema();
      
    public DataEntry createMessage ()
    {
        return DataEntry.createEmpty();
    }

    @Override
    public Class typeClass ()
    {
        return DataEntry.class;
    }

    @Override
    public String messageName ()
    {
        return DataEntry.class.getSimpleName();
    }

    @Override
    public String messageFullName ()
    {
        return DataEntry.class.getName();
    }

    @Deprecated
    public boolean isMessageInitialized (DataEntry message)
    {
        return true;
    }

    public void mergeFields (Input input, DataEntry message) throws IOException
    {
        int number;
        // Stops when readFieldNumber returns 0. A field that appears twice in the input keeps the
        // last value read.
        while ((number = input.readFieldNumber(this)) != 0)
        {
            switch (number)
            {
               case 1:
               {
                   message.key = (input.readInt32());
                   message.hasBits |= 0x1;
                   break;
               }
               case 2:
               {
                   message.value = (input.readString());
                   message.hasBits |= 0x2;
                   break;
               }
               default:
                   // Any number other than 1 or 2 goes to the input's own unknown-field handling
                   // and leaves the entry unchanged.
                   input.handleUnknownField(number, this);
            }   
        }
        
        message.initialize();
    }


    public void writeFields (Output output, DataEntry message) throws IOException
    {
        // The false argument marks these as single, non-repeated fields. An unset key is not
        // written even though getKey would report 0 for it.
        if((message.hasBits & 0x1) == 0x1)
            output.writeInt32(1, message.key, false);
        if((message.hasBits & 0x2) == 0x2)
            output.writeString(2, message.value, false);
    }



    @Override
    public String getFieldName (int number)
    {
        switch (number)
        {
            case 1: return "key";
            case 2: return "value";
            default: return null;
        }
    }

    private static final Map FIELD_NUMBERS = new HashMap<>();

    @Override
    public int getFieldNumber (String name)
    {
        final Integer number = (Integer) FIELD_NUMBERS.get(name);
        // Unknown names return 0, which no field uses. The lookup is case-sensitive: "key" gives 1
        // but "Key" gives 0.
        return number == null ? 0 : number.intValue();
    }

    static {
        FIELD_NUMBERS.put("key", 1);
        FIELD_NUMBERS.put("value", 2);
    }

    @Override
    public void writeTo (Output output, Object message) throws IOException
    {
        writeFields(output, (DataEntry) message);
    }

    @Override
    public void mergeFrom (Input input, Object message) throws IOException
    {
        mergeFields(input, (DataEntry) message);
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
        return isMessageInitialized((DataEntry) message);
    }
}
