/*
 * Serializes Block2 for protostuff, with blockId as tag 1 and the nested AdditionalAttributes as
 * tag 2. readFields stores each incoming tag and sets its presence bit until tag 0 ends the
 * message. writeFields emits only the fields whose bit is set. FIELD_NUMBERS, filled in the static
 * block, reverses getFieldName, and the untyped methods cast and delegate to the typed ones.
 */
package ia.core;

import io.protostuff.Input;
import io.protostuff.Output;
import io.protostuff.Schema;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class BlockSchema implements Schema {
   static final BlockSchema INSTANCE = new BlockSchema();

   private static final Map FIELD_NUMBERS = new HashMap<>();

   public Block2 newBlock() {
      return Block2.createDefault();
   }

   @Override
   public Class typeClass() {
      return Block2.class;
   }

   @Override
   public String messageName() {
      return Block2.class.getSimpleName();
   }

   @Override
   public String messageFullName() {
      return Block2.class.getName();
   }

   @Deprecated
   public boolean isMessageInitialized(Block2 message) {
      return true;
   }

   /**
    * Merges into the given block: fields missing from the input keep their current values and
    * bits.
    */
   public void readFields(Input input, Block2 message) throws IOException {
      while (true) {
         int number = input.readFieldNumber(this);
         switch (number) {
            // Tag 0 ends the message, so normalize runs and the loop returns.
            case 0:
               message.normalize();
               return;
            case 1:
               // A repeated tag 1 overwrites the id, so the last value read wins.
               message.blockId = input.readInt32();
               message.presenceBits |= 1;
               break;
            case 2:
               // The current attributes object is passed in, so repeated tag 2 data merges into
               // one AdditionalAttributes, read through that class's own schema.
               message.additionalProperties = (AdditionalAttributes)input.mergeObject(message.additionalProperties, AdditionalAttributes.SCHEMA);
               message.presenceBits |= 2;
               break;
            default:
               // Unknown tags are handed to the Input before the next tag is read.
               input.handleUnknownField(number, this);
         }
      }
   }

   /**
    * Writes only fields whose bit is set. The nested attributes go through
    * AdditionalAttributes.SCHEMA, which applies its own bits in turn.
    */
   public void writeFields(Output output, Block2 message) throws IOException {
      if ((message.presenceBits & 1) == 1) {
         output.writeInt32(1, message.blockId, false);
      }

      if ((message.presenceBits & 2) == 2) {
         output.writeObject(2, message.additionalProperties, AdditionalAttributes.SCHEMA, false);
      }
   }

   public String getFieldName(int number) {
      switch (number) {
         case 1:
            return "blockId";
         case 2:
            return "additionalProperties";
         default:
            return null;
      }
   }

   /**
    * Returns 0 for an unknown name, the end tag, which never names a field.
    */
   public int getFieldNumber(String name) {
      Integer number = (Integer)FIELD_NUMBERS.get(name);
      return number == null ? 0 : number;
   }

   public void writeTo(Output output, Object message) throws IOException {
      this.writeFields(output, (Block2)message);
   }

   public void mergeFrom(Input input, Object message) throws IOException {
      this.readFields(input, (Block2)message);
   }

   public Object newMessage() {
      return this.newBlock();
   }

   @Deprecated
   public boolean isInitialized(Object message) {
      return this.isMessageInitialized((Block2)message);
   }

   static {
      FIELD_NUMBERS.put("blockId", 1);
      FIELD_NUMBERS.put("additionalProperties", 2);
   }
}
