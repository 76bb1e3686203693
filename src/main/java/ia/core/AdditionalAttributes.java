/*
 * Holds optional attributes of a block as a protostuff message: an inventory, a crop seed id, a
 * liquid flag, a biome id, a song, an instrument, a fire age and a custom-block flag. Each setter
 * stores its value and sets the field's bit in presenceBits. Each clear resets the value to its
 * default and drops the bit. Each getter returns the default while the bit is off.
 * AdditionalAttributesSchema reads and writes the fields by those same bits, so a field is
 * serialized only after it has been set or read from input.
 */
package ia.core;

import io.protostuff.Message;
import io.protostuff.Schema;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Setters return this, so calls chain, as in setCropSeedId(3).setLiquid(true), which leaves
 * presenceBits at 2 | 4 = 6.
 */
public final class AdditionalAttributes implements Message {
   /**
    * Bit values in presenceBits follow the field order: inventory 1, cropSeedId 2, liquid 4,
    * realBiomeId 8, song 16, instrument 32, fireAge 64, otherPluginCustomBlock 128. The schema
    * writes these fields as tags 1 to 8.
    */
   Inventory2 inventory;

   int cropSeedId;

   boolean liquid;

   int realBiomeId;

   String song;

   int instrument;

   int fireAge;

   boolean otherPluginCustomBlock;

   // one bit per optional field, set when the field has a value
   int presenceBits;

   /**
    * This is the same singleton that cachedSchema returns, and BlockSchema uses it to read and
    * write nested attributes.
    */
   public static final Schema SCHEMA = AdditionalAttributesSchema.INSTANCE;

   /**
    * Does nothing here, so create(true) and create(false) give identical objects. readFields still
    * calls it once the end tag is reached.
    */
   final AdditionalAttributes normalize() {
      return this;
   }

   public static AdditionalAttributes createDefault() {
      return create(true);
   }

   public static AdditionalAttributes create(boolean populateWithDefaults) {
      return populateWithDefaults ? new AdditionalAttributes().normalize() : new AdditionalAttributes();
   }

   public Inventory2 getInventory() {
      // The bit decides the result: while bit 1 is off the stored reference is ignored and null is
      // returned.
      return (presenceBits & 1) == 0 ? null : this.inventory;
   }

   public AdditionalAttributes setInventory(Inventory2 value) {
      this.inventory = value;
      // setInventory(null) still sets the bit, so hasInventory returns true while getInventory
      // returns null.
      this.presenceBits |= 1;
      return this;
   }

   public AdditionalAttributes clearInventory() {
      this.inventory = null;
      // -2 is the complement of 1. With presenceBits 3 (inventory and seed set), 3 & -2 = 2, which
      // keeps only the seed bit. Every clear below uses the complement of its own bit, so the
      // other seven bits are kept.
      this.presenceBits &= -2;
      return this;
   }

   public boolean hasInventory() {
      return (this.presenceBits & 1) == 1;
   }

   public int getCropSeedId() {
      return (presenceBits & 2) == 0 ? 0 : this.cropSeedId;
   }

   public AdditionalAttributes setCropSeedId(int value) {
      this.cropSeedId = value;
      this.presenceBits |= 2;
      return this;
   }

   public AdditionalAttributes clearCropSeedId() {
      this.cropSeedId = 0;
      this.presenceBits &= -3;
      return this;
   }

   public boolean hasCropSeedId() {
      return (this.presenceBits & 2) == 2;
   }

   public boolean isLiquid() {
      return (presenceBits & 4) == 0 ? false : this.liquid;
   }

   public AdditionalAttributes setLiquid(boolean value) {
      this.liquid = value;
      this.presenceBits |= 4;
      return this;
   }

   public AdditionalAttributes clearLiquid() {
      this.liquid = false;
      this.presenceBits &= -5;
      return this;
   }

   public boolean hasLiquid() {
      return (this.presenceBits & 4) == 4;
   }

   public int getRealBiomeId() {
      return (presenceBits & 8) == 0 ? 0 : this.realBiomeId;
   }

   public AdditionalAttributes setRealBiomeId(int value) {
      this.realBiomeId = value;
      this.presenceBits |= 8;
      return this;
   }

   public AdditionalAttributes clearRealBiomeId() {
      this.realBiomeId = 0;
      this.presenceBits &= -9;
      return this;
   }

   public boolean hasRealBiomeId() {
      return (this.presenceBits & 8) == 8;
   }

   public String getSong() {
      return (presenceBits & 16) == 0 ? null : this.song;
   }

   public AdditionalAttributes setSong(String value) {
      this.song = value;
      this.presenceBits |= 16;
      return this;
   }

   public AdditionalAttributes clearSong() {
      this.song = null;
      this.presenceBits &= -17;
      return this;
   }

   public boolean hasSong() {
      return (this.presenceBits & 16) == 16;
   }

   public int getInstrument() {
      return (presenceBits & 32) == 0 ? 0 : this.instrument;
   }

   public AdditionalAttributes setInstrument(int value) {
      this.instrument = value;
      this.presenceBits |= 32;
      return this;
   }

   public AdditionalAttributes clearInstrument() {
      this.instrument = 0;
      this.presenceBits &= -33;
      return this;
   }

   public boolean hasInstrument() {
      return (this.presenceBits & 32) == 32;
   }

   public int getFireAge() {
      return (presenceBits & 64) == 0 ? 0 : this.fireAge;
   }

   public AdditionalAttributes setFireAge(int value) {
      this.fireAge = value;
      this.presenceBits |= 64;
      return this;
   }

   public AdditionalAttributes clearFireAge() {
      this.fireAge = 0;
      this.presenceBits &= -65;
      return this;
   }

   public boolean hasFireAge() {
      return (this.presenceBits & 64) == 64;
   }

   public boolean isOtherPluginCustomBlock() {
      return (presenceBits & 128) == 0 ? false : this.otherPluginCustomBlock;
   }

   public AdditionalAttributes setOtherPluginCustomBlock(boolean value) {
      this.otherPluginCustomBlock = value;
      this.presenceBits |= 128;
      return this;
   }

   public AdditionalAttributes clearOtherPluginCustomBlock() {
      this.otherPluginCustomBlock = false;
      this.presenceBits &= -129;
      return this;
   }

   public boolean hasOtherPluginCustomBlock() {
      return (this.presenceBits & 128) == 128;
   }

   @Override
   public Schema cachedSchema() {
      return AdditionalAttributesSchema.INSTANCE;
   }

   /**
    * Compares the raw fields and not presenceBits. Clears reset values to their defaults, so a
    * cleared field equals a never-set one. Likewise setFireAge(0) compares equal to a message
    * whose fireAge was never set.
    */
   public boolean equals(Object o) {
      if (this == o) {
         return true;
      }
      else {
         if (o != null && this.getClass() == o.getClass()) {
            AdditionalAttributes other = (AdditionalAttributes)o;
            // Inventory2's equals decides this comparison, and a null inventory on both sides
            // counts as equal.
            if (!Objects.equals(this.inventory, other.inventory)) {
               return false;
            }
            else if (!Objects.equals(this.cropSeedId, other.cropSeedId)) {
               return false;
            }
            else if (!Objects.equals(this.liquid, other.liquid)) {
               return false;
            }
            else if (!Objects.equals(this.realBiomeId, other.realBiomeId)) {
               return false;
            }
            else if (!Objects.equals(this.song, other.song)) {
               return false;
            }
            else if (!Objects.equals(this.instrument, other.instrument)) {
               return false;
            }
            else {
               return !Objects.equals(this.fireAge, other.fireAge) ? false : Objects.equals(this.otherPluginCustomBlock, other.otherPluginCustomBlock);
            }
         }
         else {
            return false;
         }
      }
   }

   /**
    * Mixes the same eight raw fields, in the same order as equals, with multiplier 31, so messages
    * that compare equal hash alike. presenceBits is left out, as it is in equals.
    */
   public int hashCode() {
      int result = 1;
      result = 31 * result + (this.inventory == null ? 0 : this.inventory.hashCode());
      result = 31 * result + Integer.hashCode(this.cropSeedId);
      result = 31 * result + Boolean.hashCode(this.liquid);
      result = 31 * result + Integer.hashCode(this.realBiomeId);
      result = 31 * result + (this.song == null ? 0 : this.song.hashCode());
      result = 31 * result + Integer.hashCode(this.instrument);
      result = 31 * result + Integer.hashCode(this.fireAge);
      return 31 * result + Boolean.hashCode(this.otherPluginCustomBlock);
   }

   @Override
   public String toString() {
      // Lists only fields whose bit is set, so a default message prints PAdditionalAttributes{}.
      // The two flags appear under isLiquid and isOtherPluginCustomBlock, the same names the
      // schema uses.
      List<String> parts = new ArrayList<>();
      if (this.hasInventory()) {
         parts.add("inventory=" + this.getInventory());
      }

      if (this.hasCropSeedId()) {
         parts.add("cropSeedId=" + this.getCropSeedId());
      }

      if (this.hasLiquid()) {
         parts.add("isLiquid=" + this.isLiquid());
      }

      if (this.hasRealBiomeId()) {
         parts.add("realBiomeId=" + this.getRealBiomeId());
      }

      if (this.hasSong()) {
         parts.add("song=" + this.getSong());
      }

      if (this.hasInstrument()) {
         parts.add("instrument=" + this.getInstrument());
      }

      if (this.hasFireAge()) {
         parts.add("fireAge=" + this.getFireAge());
      }

      if (this.hasOtherPluginCustomBlock()) {
         parts.add("isOtherPluginCustomBlock=" + this.isOtherPluginCustomBlock());
      }

      return "PAdditionalAttributes{" + String.join(", ", parts) + "}";
   }
}
