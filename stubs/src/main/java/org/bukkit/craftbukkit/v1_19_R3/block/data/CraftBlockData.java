// Stand-in for CraftBukkit's org.bukkit.craftbukkit.v1_19_R3.block.data.CraftBlockData (stubs/: not shipped with the plug-in).
package org.bukkit.craftbukkit.v1_19_R3.block.data;

import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;
import org.bukkit.Instrument;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.SoundGroup;
import org.bukkit.block.BlockFace;
import org.bukkit.block.data.Ageable;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Levelled;
import org.bukkit.block.data.MultipleFacing;
import org.bukkit.block.data.type.NoteBlock;
import org.bukkit.block.data.type.Observer;
import org.bukkit.block.data.type.Tripwire;

/**
 * A block material with the state properties given to it (e.g. note=5), kept sorted by name. Note blocks,
 * tripwire, observers, chorus plants, crops and liquids get their typed data (with the vanilla default states).
 */
public class CraftBlockData implements BlockData {
    /** The game's names of the instruments, in the order of Instrument. */
    public static final List<String> INSTRUMENTS = List.of("harp", "basedrum", "snare", "hat", "bass", "flute", "bell",
        "guitar", "chime", "xylophone", "iron_xylophone", "cow_bell", "didgeridoo", "bit", "banjo", "pling");
    /**
     * Only these materials get default states; any other block lacks the properties it has in the
     * game (a log's axis, say) unless they are given, so getAsString and equals can differ from
     * the game's data, where every property of the block is always present.
     */
    private static final Map<Material, String> DEFAULTS = Map.of(Material.NOTE_BLOCK, "instrument=harp,note=0,powered=false",
        Material.TRIPWIRE, "attached=false,disarmed=false,east=false,north=false,powered=false,south=false,west=false",
        Material.OBSERVER, "facing=south,powered=false", Material.CHORUS_PLANT, "down=false,east=false,north=false,south=false,up=false,west=false",
        Material.WHEAT, "age=0", Material.CARROTS, "age=0", Material.SWEET_BERRY_BUSH, "age=0", Material.WATER, "level=0", Material.LAVA, "level=0");
    private final Material material;
    private TreeMap<String, String> states;

    public CraftBlockData(Material material) { this(material, new TreeMap<>()); }

    private CraftBlockData(Material material, TreeMap<String, String> states) {
        if (!material.isBlock()) throw new IllegalArgumentException("Cannot get data for not block " + material);
        this.material = material;
        this.states = states;
    }

    /** The data of that material with its default states. */
    public static CraftBlockData newData(Material material) { return typed(material, new TreeMap<>()); }

    private static CraftBlockData typed(Material material, TreeMap<String, String> given) {
        TreeMap<String, String> states = new TreeMap<>();
        for (String pair : DEFAULTS.getOrDefault(material, "").split(",")) {
            if (!pair.isEmpty()) states.put(pair.split("=")[0], pair.split("=")[1]);
        }
        states.putAll(given);
        return switch (material) {
            case NOTE_BLOCK -> new Note(material, states);
            case TRIPWIRE -> new Wire(material, states);
            case OBSERVER -> new Watcher(material, states);
            case CHORUS_PLANT -> new Faces(material, states);
            case WHEAT, CARROTS, SWEET_BERRY_BUSH -> new Crop(material, states);
            case WATER, LAVA -> new Liquid(material, states);
            default -> new CraftBlockData(material, states);
        };
    }

    /** Parses "minecraft:note_block[note=5,powered=true]", "note_block" or "stone[]"; states not given keep their default. */
    public static CraftBlockData fromString(String data) {
        int open = data.indexOf('[');
        String name = open < 0 ? data : data.substring(0, open);
        Material material = Material.matchMaterial(name);
        if (material == null) throw new IllegalArgumentException("Could not parse data: " + data);
        TreeMap<String, String> states = new TreeMap<>();
        if (open >= 0) {
            for (String pair : data.substring(open + 1, data.lastIndexOf(']')).split(",")) {
                String[] kv = pair.split("=", 2);
                // Any property name and value are stored unchecked, and a pair without "=" is
                // dropped, where the game's parser throws on an unknown property or a malformed
                // pair.
                if (kv.length == 2) states.put(kv[0].trim(), kv[1].trim());
            }
        }
        return typed(material, states);
    }

    @Override public Material getMaterial() { return material; }

    /** Wood for flammable full blocks, else stone. */
    @Override public SoundGroup getSoundGroup() {
        // The sound is picked from two material flags, with volume and pitch fixed at 1, where the
        // game gives the block's own sound group.
        Sound place = material.isFlammable() && material.isOccluding() ? Sound.BLOCK_WOOD_PLACE : Sound.BLOCK_STONE_PLACE;
        return new SoundGroup() {
            @Override public float getVolume() { return 1; }
            @Override public float getPitch() { return 1; }
            @Override public Sound getPlaceSound() { return place; }
        };
    }

    @Override public String getAsString() {
        String s = material.getKey().toString();
        return states.isEmpty() ? s : s + states.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue()).collect(Collectors.joining(",", "[", "]"));
    }

    /** The state properties (a live view: changing it changes this data). */
    public Map<String, String> getStates() { return states; }

    boolean flag(String name) { return Boolean.parseBoolean(states.get(name)); }
    void flag(String name, boolean value) { states.put(name, String.valueOf(value)); }
    int number(String name) { return Integer.parseInt(states.get(name)); }
    void number(String name, int value) { states.put(name, String.valueOf(value)); }

    @Override public CraftBlockData clone() { return typed(material, new TreeMap<>(states)); }

    @Override public boolean equals(Object o) {
        return o instanceof CraftBlockData d && material == d.material && states.equals(d.states);
    }
    @Override public int hashCode() { return Objects.hash(material, states); }
    @Override public String toString() { return "CraftBlockData{" + getAsString() + "}"; }

    static class Powered extends CraftBlockData {
        Powered(Material material, TreeMap<String, String> states) { super(material, states); }
        public boolean isPowered() { return flag("powered"); }
        public void setPowered(boolean powered) { flag("powered", powered); }
    }

    static final class Note extends Powered implements NoteBlock {
        Note(Material material, TreeMap<String, String> states) { super(material, states); }
        @Override public Instrument getInstrument() { return Instrument.values()[INSTRUMENTS.indexOf(getStates().get("instrument"))]; }
        @Override public void setInstrument(Instrument instrument) { getStates().put("instrument", INSTRUMENTS.get(instrument.ordinal())); }
        @Override public org.bukkit.Note getNote() { return new org.bukkit.Note(Integer.parseInt(getStates().get("note"))); }
        @Override public void setNote(org.bukkit.Note note) { getStates().put("note", String.valueOf(note.getId())); }
    }

    static final class Watcher extends Powered implements Observer {
        Watcher(Material material, TreeMap<String, String> states) { super(material, states); }
        @Override public BlockFace getFacing() { return BlockFace.valueOf(getStates().get("facing").toUpperCase(Locale.ROOT)); }
        @Override public void setFacing(BlockFace facing) { getStates().put("facing", facing.name().toLowerCase(Locale.ROOT)); }
    }

    /** Chorus plants: one side per face. */
    static class Faces extends Powered implements MultipleFacing {
        Faces(Material material, TreeMap<String, String> states) { super(material, states); }
        @Override public boolean hasFace(BlockFace face) { return flag(face.name().toLowerCase(Locale.ROOT)); }
        @Override public void setFace(BlockFace face, boolean has) {
            if (!getAllowedFaces().contains(face)) throw new IllegalArgumentException("Invalid face " + face + " for " + getMaterial());
            flag(face.name().toLowerCase(Locale.ROOT), has);
        }
        @Override public Set<BlockFace> getAllowedFaces() {
            return EnumSet.copyOf(EnumSet.range(BlockFace.NORTH, BlockFace.DOWN).stream().filter(f -> getStates().containsKey(f.name().toLowerCase(Locale.ROOT))).toList());
        }
    }

    static final class Wire extends Faces implements Tripwire {
        Wire(Material material, TreeMap<String, String> states) { super(material, states); }
        @Override public boolean isAttached() { return flag("attached"); }
        @Override public void setAttached(boolean attached) { flag("attached", attached); }
        @Override public boolean isDisarmed() { return flag("disarmed"); }
        @Override public void setDisarmed(boolean disarmed) { flag("disarmed", disarmed); }
    }

    static final class Crop extends CraftBlockData implements Ageable {
        Crop(Material material, TreeMap<String, String> states) { super(material, states); }
        @Override public int getAge() { return number("age"); }
        @Override public void setAge(int age) {
            if (age < 0 || age > getMaximumAge()) throw new IllegalArgumentException("Invalid age " + age + " for " + getMaterial());
            number("age", age);
        }
        @Override public int getMaximumAge() { return getMaterial() == Material.SWEET_BERRY_BUSH ? 3 : 7; }
    }

    static final class Liquid extends CraftBlockData implements Levelled {
        Liquid(Material material, TreeMap<String, String> states) { super(material, states); }
        @Override public int getLevel() { return number("level"); }
        /**
         * Any level is stored here, where the game's Levelled.setLevel throws for a level outside
         * its allowed range.
         */
        @Override public void setLevel(int level) { number("level", level); }
    }
}
