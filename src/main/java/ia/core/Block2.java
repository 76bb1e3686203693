/*
 * Describes one block as a protostuff message: an int id plus optional nested
 * AdditionalAttributes. blockId uses presence bit 1 and additionalProperties uses bit 2. Setters
 * set the bit, clears reset the value and drop the bit, and getters return 0 or null while the bit
 * is off. BlockSchema serializes both fields by those bits and nests the attributes through
 * AdditionalAttributes.SCHEMA.
 */
package ia.core;

import io.protostuff.Message;
import io.protostuff.Schema;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class Block2 implements Message {
   int blockId;

   AdditionalAttributes additionalProperties;

   // one bit per optional field, set when the field has a value
   int presenceBits;

   public static final Schema SCHEMA = BlockSchema.INSTANCE;

   final Block2 normalize() {
      return this;
   }

   public static Block2 createDefault() {
      return create(true);
   }

   public static Block2 create(boolean populateWithDefaults) {
      // normalize does nothing here, so both branches yield the same empty block.
      return populateWithDefaults ? new Block2().normalize() : new Block2();
   }

   public int getBlockId() {
      return (presenceBits & 1) == 0 ? 0 : this.blockId;
   }

   public Block2 setBlockId(int value) {
      this.blockId = value;
      this.presenceBits |= 1;
      return this;
   }

   public Block2 clearBlockId() {
      this.blockId = 0;
      this.presenceBits &= -2;
      return this;
   }

   public boolean hasBlockId() {
      return (this.presenceBits & 1) == 1;
   }

   public AdditionalAttributes getAdditionalProperties() {
      return (presenceBits & 2) == 0 ? null : this.additionalProperties;
   }

   public Block2 setAdditionalProperties(AdditionalAttributes value) {
      // Stores the caller's object itself, so later changes to that object show through this
      // block. Passing null still marks the field as present.
      this.additionalProperties = value;
      this.presenceBits |= 2;
      return this;
   }

   public Block2 clearAdditionalProperties() {
      this.additionalProperties = null;
      this.presenceBits &= -3;
      return this;
   }

   public boolean hasAdditionalProperties() {
      return (this.presenceBits & 2) == 2;
   }

   @Override
   public Schema cachedSchema() {
      return BlockSchema.INSTANCE;
   }

   /**
    * Compares raw fields and ignores presenceBits, so a block with setBlockId(0) equals one whose
    * id was never set.
    */
   public boolean equals(Object o) {
      if (this == o) {
         return true;
      }
      else {
         if (o != null && this.getClass() == o.getClass()) {
            Block2 other = (Block2)o;
            if (!Objects.equals(this.blockId, other.blockId)) {
               return false;
            }
            else {
               return Objects.equals(this.additionalProperties, other.additionalProperties);
            }
         }
         else {
            return false;
         }
      }
   }

   public int hashCode() {
      int result = 1;
      result = 31 * result + Integer.hashCode(this.blockId);
      return 31 * result + (this.additionalProperties == null ? 0 : this.additionalProperties.hashCode());
   }

   @Override
   public String toString() {
      // Prints only the fields that are set, with the attributes rendered by their own toString.
      List<String> parts = new ArrayList<>();
      if (this.hasBlockId()) {
         parts.add("blockId=" + this.getBlockId());
      }

      if (this.hasAdditionalProperties()) {
         parts.add("additionalProperties=" + this.getAdditionalProperties());
      }

      return "PBlock{" + String.join(", ", parts) + "}";
   }
}
