/*
 * Converts an Inventory2 to and from protostuff field 1, with one string record per item in list
 * order. mergeFields appends every incoming string to the existing list, so merging into a
 * non-empty inventory adds items instead of replacing them. It then calls ensureItems so that even
 * empty input yields a list. writeFields walks the list while holding its lock, and the
 * Object-taking Schema methods cast and forward to the typed ones.
 */
package ia.core;

import io.protostuff.Input;
import io.protostuff.Output;
import io.protostuff.Schema;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings({"TypeParameterExplicitlyExtendsObject", "EmptyClass", "PointlessArithmeticExpression", "RedundantSuppression"})
public final class InventorySchema implements Schema
{
	static final InventorySchema INSTANCE = new InventorySchema();
      
    public Inventory2 createMessage ()
    {
        return Inventory2.createEmpty();
    }

    @Override
    public Class typeClass ()
    {
        return Inventory2.class;
    }

    @Override
    public String messageName ()
    {
        return Inventory2.class.getSimpleName();
    }

    @Override
    public String messageFullName ()
    {
        return Inventory2.class.getName();
    }

    @Deprecated
    public boolean isMessageInitialized (Inventory2 message)
    {
        return true;
    }

    public void mergeFields (Input input, Inventory2 message) throws IOException
    {
        int number;
        while ((number = input.readFieldNumber(this)) != 0)
        {
            switch (number)
            {
               case 1:
               {
                   // This creates a plain ArrayList, which ensureItems keeps after the loop
                   // because the field is then non-null. A null list gets a synchronized list from
                   // ensureItems only when no field-1 record arrives.
                   if(message.items == null)
                       message.items = new ArrayList<>();
                   
                   message.items.add(input.readString());
                   break;
               }
               default:
                   // Any other number is handed to the input's unknown-field handling and adds
                   // nothing to the list.
                   input.handleUnknownField(number, this);
            }   
        }
        
        message.ensureItems();
    }


    public void writeFields (Output output, Inventory2 message) throws IOException
    {
        // A null list writes no items. The lock matches a synchronized list's own lock.
        if(message.items != null)
        synchronized(message.items) {
            for(String item : (List<String>) message.items) {
                // Marked repeated, so an inventory of three items writes three field-1 records,
                // which merge back as three appends.
                output.writeString(1, item, true);
            }
        }
    }



    @Override
    public String getFieldName (int number)
    {
        switch (number)
        {
            case 1: return "item";
            default: return null;
        }
    }

    private static final Map FIELD_NUMBERS = new HashMap<>();

    @Override
    public int getFieldNumber (String name)
    {
        final Integer number = (Integer) FIELD_NUMBERS.get(name);
        // Returns 0 for any name other than "item".
        return number == null ? 0 : number.intValue();
    }

    static {
        FIELD_NUMBERS.put("item", 1);
    }

    @Override
    public void writeTo (Output output, Object message) throws IOException
    {
        writeFields(output, (Inventory2) message);
    }

    @Override
    public void mergeFrom (Input input, Object message) throws IOException
    {
        mergeFields(input, (Inventory2) message);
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
        return isMessageInitialized((Inventory2) message);
    }
}
