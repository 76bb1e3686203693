/*
 * Pairs a String key with a Block2 value as a protostuff message, with key on presence bit 1 and
 * value on bit 2. Getters return null while a bit is off, setters set the bit, and clears reset
 * the field and drop the bit. BlockEntrySchema writes the key as tag 1 and nests the block as tag
 * 2.
 */
package ia.core;

import io.protostuff.Message;
import io.protostuff.Schema;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class BlockEntry implements Message {
   String key;

   Block2 value;

   // one bit per optional field, set when the field has a value
   int presenceBits;

   public static final Schema SCHEMA = BlockEntrySchema.INSTANCE;

   final BlockEntry normalize() {
      return this;
   }

   public static BlockEntry createDefault() {
      return create(true);
   }

   public static BlockEntry create(boolean populateWithDefaults) {
      return populateWithDefaults ? new BlockEntry().normalize() : new BlockEntry();
   }

   public String getKey() {
      return (presenceBits & 1) == 0 ? null : this.key;
   }

   public BlockEntry setKey(String value) {
      this.key = value;
      this.presenceBits |= 1;
      return this;
   }

   public BlockEntry clearKey() {
      this.key = null;
      this.presenceBits &= -2;
      return this;
   }

   public boolean hasKey() {
      return (this.presenceBits & 1) == 1;
   }

   public Block2 getValue() {
      return (presenceBits & 2) == 0 ? null : this.value;
   }

   public BlockEntry setValue(Block2 value) {
      // Keeps the caller's Block2 itself. A null argument still sets bit 2, so hasValue turns
      // true.
      this.value = value;
      this.presenceBits |= 2;
      return this;
   }

   public BlockEntry clearValue() {
      this.value = null;
      this.presenceBits &= -3;
      return this;
   }

   public boolean hasValue() {
      return (this.presenceBits & 2) == 2;
   }

   @Override
   public Schema cachedSchema() {
      return BlockEntrySchema.INSTANCE;
   }

   /**
    * Compares key and then value with Objects.equals, ignoring presence bits, so a field set to
    * null equals one that was never set.
    */
   public boolean equals(Object o) {
      if (this == o) {
         return true;
      }
      else {
         if (o != null && this.getClass() == o.getClass()) {
            BlockEntry other = (BlockEntry)o;
            if (!Objects.equals(this.key, other.key)) {
               return false;
            }
            else {
               return Objects.equals(this.value, other.value);
            }
         }
         else {
            return false;
         }
      }
   }

   public int hashCode() {
      int result = 1;
      result = 31 * result + (this.key == null ? 0 : this.key.hashCode());
      return 31 * result + (this.value == null ? 0 : this.value.hashCode());
   }

   @Override
   public String toString() {
      // Prints only the set fields, with the Block2 shown through its own toString.
      List<String> parts = new ArrayList<>();
      if (this.hasKey()) {
         parts.add("key=" + this.getKey());
      }

      if (this.hasValue()) {
         parts.add("value=" + this.getValue());
      }

      return "BlockEntry{" + String.join(", ", parts) + "}";
   }
}
