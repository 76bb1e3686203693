/*
 * Serializes BlockEntry for protostuff, with the key as tag 1 and the Block2 value as tag 2.
 * readFields stores each incoming tag and sets its presence bit until tag 0 ends the message.
 * writeFields emits only the fields whose bit is set. FIELD_NUMBERS, filled in the static block,
 * is the reverse of getFieldName, and the untyped methods cast and delegate to the typed ones.
 */
package ia.core;

import io.protostuff.Input;
import io.protostuff.Output;
import io.protostuff.Schema;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class BlockEntrySchema implements Schema {
   static final BlockEntrySchema INSTANCE = new BlockEntrySchema();

   private static final Map FIELD_NUMBERS = new HashMap<>();

   public BlockEntry newBlockEntry() {
      return BlockEntry.createDefault();
   }

   @Override
   public Class typeClass() {
      return BlockEntry.class;
   }

   @Override
   public String messageName() {
      return BlockEntry.class.getSimpleName();
   }

   @Override
   public String messageFullName() {
      return BlockEntry.class.getName();
   }

   @Deprecated
   public boolean isMessageInitialized(BlockEntry message) {
      return true;
   }

   /**
    * Merges into the given entry: fields missing from the input keep their current values.
    */
   public void readFields(Input input, BlockEntry message) throws IOException {
      while (true) {
         int number = input.readFieldNumber(this);
         switch (number) {
            // Tag 0 ends the message, and the loop returns after normalize.
            case 0:
               message.normalize();
               return;
            case 1:
               message.key = input.readString();
               message.presenceBits |= 1;
               break;
            case 2:
               // Passing the current value lets a repeated tag 2 merge into the same Block2
               // instead of replacing it.
               message.value = (Block2)input.mergeObject(message.value, Block2.SCHEMA);
               message.presenceBits |= 2;
               break;
            default:
               // Unrecognized tags are handed to the Input, and the loop then reads on.
               input.handleUnknownField(number, this);
         }
      }
   }

   /**
    * Only fields whose bit is set are written, and false marks each field as not repeated.
    */
   public void writeFields(Output output, BlockEntry message) throws IOException {
      if ((message.presenceBits & 1) == 1) {
         output.writeString(1, message.key, false);
      }

      if ((message.presenceBits & 2) == 2) {
         output.writeObject(2, message.value, Block2.SCHEMA, false);
      }
   }

   public String getFieldName(int number) {
      switch (number) {
         case 1:
            return "key";
         case 2:
            return "value";
         default:
            return null;
      }
   }

   /**
    * An unknown name yields 0, which is the end tag and never a field.
    */
   public int getFieldNumber(String name) {
      Integer number = (Integer)FIELD_NUMBERS.get(name);
      return number == null ? 0 : number;
   }

   public void writeTo(Output output, Object message) throws IOException {
      this.writeFields(output, (BlockEntry)message);
   }

   public void mergeFrom(Input input, Object message) throws IOException {
      this.readFields(input, (BlockEntry)message);
   }

   public Object newMessage() {
      return this.newBlockEntry();
   }

   @Deprecated
   public boolean isInitialized(Object message) {
      return this.isMessageInitialized((BlockEntry)message);
   }

   static {
      FIELD_NUMBERS.put("key", 1);
      FIELD_NUMBERS.put("value", 2);
   }
}
