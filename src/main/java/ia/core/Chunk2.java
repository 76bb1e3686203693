/*
 * Holds a chunk's blocks as a map from String keys to Block2, plus three optional Palettes for
 * blocks, biomes and crop seeds. The map has no presence bit: normalize gives it an empty
 * ConcurrentHashMap, and the map helpers delegate straight to it. The palettes use presence bits
 * 2, 4 and 8 with the same set, clear and has pattern as the other messages, and no method here
 * uses bit 1. SCHEMA and cachedSchema both return ChunkSchema.INSTANCE.
 */
package ia.core;

import io.protostuff.Message;
import io.protostuff.Schema;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public final class Chunk2 implements Message {
   /**
    * This is a raw Map. getBlock and removeBlock cast its values to Block2, so entries added
    * through getBlocks or setBlocks must be Block2.
    */
   Map blocks;

   Palette blocksPalette;

   Palette biomesPalette;

   Palette cropsSeedsPalette;

   // one bit per optional field, set when the field has a value
   int presenceBits;

   public static final Schema SCHEMA = ChunkSchema.INSTANCE;

   /**
    * Creates the blocks map if it is missing. The map operations below dereference blocks without
    * a null check, so they rely on this having run.
    */
   final Chunk2 normalize() {
      if (this.blocks == null) {
         this.blocks = new ConcurrentHashMap<>();
      }

      return this;
   }

   public static Chunk2 createDefault() {
      return create(true);
   }

   public static Chunk2 create(boolean populateWithDefaults) {
      // create(false) leaves blocks null. Calling putBlock or blockCount on that chunk throws
      // until setBlocks or normalize supplies a map.
      return populateWithDefaults ? new Chunk2().normalize() : new Chunk2();
   }

   public Map getBlocks() {
      // Returns the live map, not a copy, so changes made through it change this chunk. It is null
      // after create(false) until setBlocks or normalize runs.
      return this.blocks;
   }

   public Chunk2 setBlocks(Map value) {
      // Keeps the caller's map as is, with that map's own concurrency behaviour. Passing null
      // returns the chunk to the state where the map helpers throw.
      this.blocks = value;
      return this;
   }

   public Chunk2 putBlock(String key, Block2 value) {
      // With the default ConcurrentHashMap, a null key or value throws NullPointerException, and
      // an existing key is overwritten.
      this.blocks.put(key, value);
      return this;
   }

   public int blockCount() {
      return this.blocks.size();
   }

   public boolean containsBlock(String key) {
      return this.blocks.containsKey(key);
   }

   public boolean containsBlockValue(Block2 value) {
      // Scans every value using Block2.equals, so the cost grows with the number of blocks.
      return this.blocks.containsValue(value);
   }

   public Block2 getBlock(String key) {
      return (Block2)this.blocks.get(key);
   }

   public Block2 removeBlock(String key) {
      return (Block2)this.blocks.remove(key);
   }

   public boolean removeBlockIfMatches(String key, Block2 value) {
      // Removes the entry only while key still maps to a block equal to value. Otherwise it
      // returns false and changes nothing, for example when another thread has already replaced
      // that block.
      return this.blocks.remove(key, value);
   }

   public Palette getBlocksPalette() {
      // The blocks palette uses bit 2, the biomes palette bit 4 and the crop seeds palette bit 8.
      // While a bit is off, the getter returns null.
      return (presenceBits & 2) == 0 ? null : this.blocksPalette;
   }

   public Chunk2 setBlocksPalette(Palette value) {
      this.blocksPalette = value;
      this.presenceBits |= 2;
      return this;
   }

   public Chunk2 clearBlocksPalette() {
      this.blocksPalette = null;
      this.presenceBits &= -3;
      return this;
   }

   public boolean hasBlocksPalette() {
      return (this.presenceBits & 2) == 2;
   }

   public Palette getBiomesPalette() {
      return (presenceBits & 4) == 0 ? null : this.biomesPalette;
   }

   public Chunk2 setBiomesPalette(Palette value) {
      this.biomesPalette = value;
      this.presenceBits |= 4;
      return this;
   }

   public Chunk2 clearBiomesPalette() {
      this.biomesPalette = null;
      this.presenceBits &= -5;
      return this;
   }

   public boolean hasBiomesPalette() {
      return (this.presenceBits & 4) == 4;
   }

   public Palette getCropsSeedsPalette() {
      return (presenceBits & 8) == 0 ? null : this.cropsSeedsPalette;
   }

   public Chunk2 setCropsSeedsPalette(Palette value) {
      this.cropsSeedsPalette = value;
      this.presenceBits |= 8;
      return this;
   }

   public Chunk2 clearCropsSeedsPalette() {
      this.cropsSeedsPalette = null;
      this.presenceBits &= -9;
      return this;
   }

   public boolean hasCropsSeedsPalette() {
      return (this.presenceBits & 8) == 8;
   }

   @Override
   public Schema cachedSchema() {
      return ChunkSchema.INSTANCE;
   }

   /**
    * Compares the map by content and then the three palettes, ignoring presence bits. A null map
    * and an empty map are not equal here, even though both hash to 0.
    */
   public boolean equals(Object o) {
      if (this == o) {
         return true;
      }
      else {
         if (o != null && this.getClass() == o.getClass()) {
            Chunk2 other = (Chunk2)o;
            if (!Objects.equals(this.blocks, other.blocks)) {
               return false;
            }
            else if (!Objects.equals(this.blocksPalette, other.blocksPalette)) {
               return false;
            }
            else if (!Objects.equals(this.biomesPalette, other.biomesPalette)) {
               return false;
            }
            else {
               return Objects.equals(this.cropsSeedsPalette, other.cropsSeedsPalette);
            }
         }
         else {
            return false;
         }
      }
   }

   public int hashCode() {
      int result = 1;
      result = 31 * result + (this.blocks == null ? 0 : this.blocks.hashCode());
      result = 31 * result + (this.blocksPalette == null ? 0 : this.blocksPalette.hashCode());
      result = 31 * result + (this.biomesPalette == null ? 0 : this.biomesPalette.hashCode());
      return 31 * result + (this.cropsSeedsPalette == null ? 0 : this.cropsSeedsPalette.hashCode());
   }

   @Override
   public String toString() {
      List<String> parts = new ArrayList<>();
      // Leaves out an empty or null map.
      if (this.blocks != null && !this.blocks.isEmpty()) {
         // Prints the whole map through its own toString, with each Block2 rendered inside it.
         parts.add("block=" + this.getBlocks());
      }

      if (this.hasBlocksPalette()) {
         parts.add("blocksPalette=" + this.getBlocksPalette());
      }

      if (this.hasBiomesPalette()) {
         parts.add("biomesPalette=" + this.getBiomesPalette());
      }

      if (this.hasCropsSeedsPalette()) {
         parts.add("cropsSeedsPalette=" + this.getCropsSeedsPalette());
      }

      return "PChunk{" + String.join(", ", parts) + "}";
   }
}
