/*
 * Serializes AdditionalAttributes for protostuff, mapping its eight fields to tags 1 to 8.
 * readFields loops over incoming tags, storing each value and setting the matching presence bit,
 * until tag 0 ends the message. writeFields emits only the fields whose bit is set. getFieldName
 * and the FIELD_NUMBERS table, filled in the static block, translate between tags and names in
 * both directions. The untyped writeTo, mergeFrom and newMessage cast their argument and delegate
 * to the typed methods.
 */
package ia.core;

import io.protostuff.Input;
import io.protostuff.Output;
import io.protostuff.Schema;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class AdditionalAttributesSchema implements Schema {
   /**
    * The schema has no instance fields, so this single instance serves every read and write.
    */
   static final AdditionalAttributesSchema INSTANCE = new AdditionalAttributesSchema();

   /**
    * Maps names to tags, the inverse of getFieldName. Its keys must match the names that method
    * returns, for example isLiquid for tag 3.
    */
   private static final Map FIELD_NUMBERS = new HashMap<>();

   public AdditionalAttributes newAdditionalAttributes() {
      return AdditionalAttributes.createDefault();
   }

   @Override
   public Class typeClass() {
      return AdditionalAttributes.class;
   }

   @Override
   public String messageName() {
      return AdditionalAttributes.class.getSimpleName();
   }

   @Override
   public String messageFullName() {
      return AdditionalAttributes.class.getName();
   }

   @Deprecated
   public boolean isMessageInitialized(AdditionalAttributes message) {
      return true;
   }

   /**
    * Merges into the given message rather than resetting it: fields absent from the input keep
    * their current values and bits.
    */
   public void readFields(Input input, AdditionalAttributes message) throws IOException {
      while (true) {
         int number = input.readFieldNumber(this);
         switch (number) {
            // Tag 0 marks the end of the message. normalize runs there and the loop returns.
            case 0:
               message.normalize();
               return;
            case 1:
               // mergeObject receives the current inventory, so a repeated tag 1, or a read into a
               // message that already holds an inventory, merges into that object.
               message.inventory = (Inventory2)input.mergeObject(message.inventory, Inventory2.SCHEMA);
               message.presenceBits |= 1;
               break;
            case 2:
               // Scalar tags overwrite: if tag 2 appears twice, the later value wins.
               message.cropSeedId = input.readInt32();
               message.presenceBits |= 2;
               break;
            case 3:
               message.liquid = input.readBool();
               message.presenceBits |= 4;
               break;
            case 4:
               message.realBiomeId = input.readInt32();
               message.presenceBits |= 8;
               break;
            case 5:
               message.song = input.readString();
               message.presenceBits |= 16;
               break;
            case 6:
               message.instrument = input.readInt32();
               message.presenceBits |= 32;
               break;
            case 7:
               message.fireAge = input.readInt32();
               message.presenceBits |= 64;
               break;
            case 8:
               message.otherPluginCustomBlock = input.readBool();
               message.presenceBits |= 128;
               break;
            default:
               // Unknown tags are handed to the Input, and the loop then reads the next tag.
               input.handleUnknownField(number, this);
         }
      }
   }

   public void writeFields(Output output, AdditionalAttributes message) throws IOException {
      // The false argument marks each field as not repeated. A field whose bit is off is skipped
      // even when its stored value is nonzero.
      if ((message.presenceBits & 1) == 1) {
         output.writeObject(1, message.inventory, Inventory2.SCHEMA, false);
      }

      if ((message.presenceBits & 2) == 2) {
         output.writeInt32(2, message.cropSeedId, false);
      }

      if ((message.presenceBits & 4) == 4) {
         output.writeBool(3, message.liquid, false);
      }

      if ((message.presenceBits & 8) == 8) {
         output.writeInt32(4, message.realBiomeId, false);
      }

      if ((message.presenceBits & 16) == 16) {
         output.writeString(5, message.song, false);
      }

      if ((message.presenceBits & 32) == 32) {
         output.writeInt32(6, message.instrument, false);
      }

      if ((message.presenceBits & 64) == 64) {
         output.writeInt32(7, message.fireAge, false);
      }

      if ((message.presenceBits & 128) == 128) {
         output.writeBool(8, message.otherPluginCustomBlock, false);
      }
   }

   public String getFieldName(int number) {
      switch (number) {
         case 1:
            return "inventory";
         case 2:
            return "cropSeedId";
         case 3:
            return "isLiquid";
         case 4:
            return "realBiomeId";
         case 5:
            return "song";
         case 6:
            return "instrument";
         case 7:
            return "fireAge";
         case 8:
            return "isOtherPluginCustomBlock";
         default:
            return null;
      }
   }

   /**
    * Returns 0 for an unknown name. 0 is the end-of-message tag and never a field tag.
    */
   public int getFieldNumber(String name) {
      Integer number = (Integer)FIELD_NUMBERS.get(name);
      return number == null ? 0 : number;
   }

   /**
    * A message of another type fails here with ClassCastException, and the same holds for
    * mergeFrom and isInitialized.
    */
   public void writeTo(Output output, Object message) throws IOException {
      this.writeFields(output, (AdditionalAttributes)message);
   }

   public void mergeFrom(Input input, Object message) throws IOException {
      this.readFields(input, (AdditionalAttributes)message);
   }

   public Object newMessage() {
      return this.newAdditionalAttributes();
   }

   @Deprecated
   public boolean isInitialized(Object message) {
      return this.isMessageInitialized((AdditionalAttributes)message);
   }

   static {
      FIELD_NUMBERS.put("inventory", 1);
      FIELD_NUMBERS.put("cropSeedId", 2);
      FIELD_NUMBERS.put("isLiquid", 3);
      FIELD_NUMBERS.put("realBiomeId", 4);
      FIELD_NUMBERS.put("song", 5);
      FIELD_NUMBERS.put("instrument", 6);
      FIELD_NUMBERS.put("fireAge", 7);
      FIELD_NUMBERS.put("isOtherPluginCustomBlock", 8);
   }
}
