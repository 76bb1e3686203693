/*
 * Reads and writes a FixedGlitchedChunks as a sequence of field-1 strings, one per list element,
 * in list order. mergeFields appends each string to the message's list, so merging into a message
 * that already holds strings adds to them rather than replacing them. writeFields walks the list
 * while holding the list's lock. The Object-taking Schema methods at the end cast and forward to
 * the typed ones.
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
public final class FixedGlitchedChunksSchema implements Schema
{
	static final FixedGlitchedChunksSchema INSTANCE = new FixedGlitchedChunksSchema();
      
    public FixedGlitchedChunks createMessage ()
    {
        return FixedGlitchedChunks.createEmpty();
    }

    @Override
    public Class typeClass ()
    {
        return FixedGlitchedChunks.class;
    }

    @Override
    public String messageName ()
    {
        return FixedGlitchedChunks.class.getSimpleName();
    }

    @Override
    public String messageFullName ()
    {
        return FixedGlitchedChunks.class.getName();
    }

    @Deprecated
    public boolean isMessageInitialized (FixedGlitchedChunks message)
    {
        return true;
    }

    public void mergeFields (Input input, FixedGlitchedChunks message) throws IOException
    {
        int number;
        while ((number = input.readFieldNumber(this)) != 0)
        {
            switch (number)
            {
               case 1:
               {
                   // When the message starts with a null list, the list created here is a plain
                   // ArrayList. The ensureChunks call after the loop keeps it because the field is
                   // no longer null.
                   if(message.chunks == null)
                       message.chunks = new ArrayList<>();
                   
                   message.chunks.add(input.readString());
                   break;
               }
               default:
                   input.handleUnknownField(number, this);
            }   
        }
        
        // Guarantees a non-null list even when the input held no field-1 records; an empty input
        // gives an empty synchronized list.
        message.ensureChunks();
    }


    public void writeFields (Output output, FixedGlitchedChunks message) throws IOException
    {
        // A null list writes no chunks. The lock matches the one a synchronized list uses
        // internally.
        if(message.chunks != null)
        synchronized(message.chunks) {
            for(String chunk : (List<String>) message.chunks) {
                // The true argument marks field 1 as repeated, so each element is its own record
                // and the order on the wire follows the list order.
                output.writeString(1, chunk, true);
            }
        }
    }



    @Override
    public String getFieldName (int number)
    {
        switch (number)
        {
            case 1: return "chunk";
            default: return null;
        }
    }

    private static final Map FIELD_NUMBERS = new HashMap<>();

    @Override
    public int getFieldNumber (String name)
    {
        final Integer number = (Integer) FIELD_NUMBERS.get(name);
        // Unknown names, including the plural "chunks", return 0.
        return number == null ? 0 : number.intValue();
    }

    static {
        FIELD_NUMBERS.put("chunk", 1);
    }

    @Override
    public void writeTo (Output output, Object message) throws IOException
    {
        writeFields(output, (FixedGlitchedChunks) message);
    }

    @Override
    public void mergeFrom (Input input, Object message) throws IOException
    {
        mergeFields(input, (FixedGlitchedChunks) message);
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
        return isMessageInitialized((FixedGlitchedChunks) message);
    }
}
