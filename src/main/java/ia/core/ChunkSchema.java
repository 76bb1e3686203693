/*
 * Tells the protostuff runtime how to read and write a Chunk2. Field 1 repeats once per block
 * entry, and fields 2 to 4 each hold one Palette sub-message. mergeFields loops over the incoming
 * field numbers. It rebuilds the blocks map from BlockEntry sub-messages, merges each palette into
 * whatever instance the message already holds, then calls normalize on the message. writeFields
 * emits the same numbers back, writing each palette only when mergeFields or other code has set
 * its presenceBits bit. The static name and number tables must stay inverses of each other.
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
public final class ChunkSchema implements Schema
{
	// Holds no per-message state, so one shared instance serves every message. The Object-taking
	// Schema methods near the end only cast and forward to the typed ones.
	static final ChunkSchema INSTANCE = new ChunkSchema();
      
    public Chunk2 createMessage ()
    {
        return Chunk2.createDefault();
    }

    @Override
    public Class typeClass ()
    {
        return Chunk2.class;
    }

    @Override
    public String messageName ()
    {
        return Chunk2.class.getSimpleName();
    }

    @Override
    public String messageFullName ()
    {
        return Chunk2.class.getName();
    }

    // No field is required, so every message counts as initialized, including one that merged no
    // fields at all.
    @Deprecated
    public boolean isMessageInitialized (Chunk2 message)
    {
        return true;
    }

    public void mergeFields (Input input, Chunk2 message) throws IOException
    {
        int number;
        // readFieldNumber returns 0 once the input has no more fields, which ends the loop. Fields
        // may arrive in any order and may repeat.
        while ((number = input.readFieldNumber(this)) != 0)
        {
            switch (number)
            {
               case 1:
               {
                   // The map created here is a ConcurrentHashMap, which rejects null keys and
                   // values, so a block entry lacking either makes put throw NullPointerException.
                   if(message.blocks == null)
                       message.blocks = new ConcurrentHashMap<>();
                   
                   // Each record is read into a fresh BlockEntry rather than merged into an
                   // existing one. A later record with the same key replaces the earlier value in
                   // the map.
                   BlockEntry entry = (BlockEntry) input.mergeObject(null, BlockEntry.SCHEMA);
                   message.blocks.put(entry.getKey(), entry.getValue());
                   
                   break;
               }
               case 2:
               {
                   // Passing the current palette makes protostuff merge into it, so two field-2
                   // records in one input combine their entries instead of the second replacing
                   // the first. A null palette is first created through Palette.SCHEMA.
                   message.blocksPalette = (Palette) input.mergeObject(message.blocksPalette, Palette.SCHEMA);
                   // Bit 2 marks the blocks palette, bit 4 the biomes palette and bit 8 the crop
                   // seeds palette. writeFields tests the same bits, and this method sets no bit
                   // for field 1.
                   message.presenceBits |= 2;
                   break;
               }
               case 3:
               {
                   message.biomesPalette = (Palette) input.mergeObject(message.biomesPalette, Palette.SCHEMA);
                   message.presenceBits |= 4;
                   break;
               }
               case 4:
               {
                   message.cropsSeedsPalette = (Palette) input.mergeObject(message.cropsSeedsPalette, Palette.SCHEMA);
                   message.presenceBits |= 8;
                   break;
               }
               default:
                   // Numbers other than 1 to 4 go to the input's own unknown-field handling and
                   // change nothing in the message.
                   input.handleUnknownField(number, this);
            }   
        }
        
        // Runs once after every field has been read, so it sees the fully merged state rather than
        // each field as it arrives.
        message.normalize();
    }


	
    public void writeFields (Output output, Chunk2 message) throws IOException
    {
        // A null blocks map writes no blocks. The lock only excludes other code that locks this
        // same map.
        if (message.blocks != null)
        synchronized (message.blocks) 
        {
        	// Each map entry becomes a new BlockEntry written as a repeated field-1 record, so the
        	// number of records equals the map size during the loop.
        	for(Map.Entry entry : (Set<Map.Entry>) message.blocks.entrySet()) 
        	{
                output.writeObject(1, BlockEntry.createDefault().setKey((String) entry.getKey()).setValue((Block2) entry.getValue()), BlockEntry.SCHEMA, true);
        	}
        }
        
        // A palette is written only when its bit is set; a non-null palette whose bit is clear is
        // skipped. Output order is blocks first, then fields 2, 3 and 4.
        if ((message.presenceBits & 2) == 2)
            output.writeObject(2, message.blocksPalette, Palette.SCHEMA, false);

        if ((message.presenceBits & 4) == 4)
            output.writeObject(3, message.biomesPalette, Palette.SCHEMA, false);
          
        if ((message.presenceBits & 8) == 8)
            output.writeObject(4, message.cropsSeedsPalette, Palette.SCHEMA, false);
          
    }



    @Override
    public String getFieldName (int number)
    {
        switch (number)
        {
            case 1: return "block";
            case 2: return "blocksPalette";
            case 3: return "biomesPalette";
            case 4: return "cropsSeedsPalette";
            default: return null;
        }
    }

    // The inverse of getFieldName. It is filled once by the static block below and only read
    // afterward.
    private static final Map FIELD_NUMBERS = new HashMap<>();

    @Override
    public int getFieldNumber (String name)
    {
        final Integer number = (Integer) FIELD_NUMBERS.get(name);
        // An unknown name returns 0, the same number that ends mergeFields. For example, "block"
        // gives 1 while "blocks" gives 0.
        return number == null ? 0 : number.intValue();
    }

    static {
        FIELD_NUMBERS.put("block", 1);
        FIELD_NUMBERS.put("blocksPalette", 2);
        FIELD_NUMBERS.put("biomesPalette", 3);
        FIELD_NUMBERS.put("cropsSeedsPalette", 4);
    }

    @Override
    public void writeTo (Output output, Object message) throws IOException
    {
        writeFields(output, (Chunk2) message);
    }

    @Override
    public void mergeFrom (Input input, Object message) throws IOException
    {
        mergeFields(input, (Chunk2) message);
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
        return isMessageInitialized((Chunk2) message);
    }
}
