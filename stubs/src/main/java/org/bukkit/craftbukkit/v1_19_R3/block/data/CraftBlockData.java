// Stand-in for CraftBukkit's org.bukkit.craftbukkit.v1_19_R3.block.data.CraftBlockData (stubs/: not shipped with the plug-in).
package org.bukkit.craftbukkit.v1_19_R3.block.data;

import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.stream.Collectors;
import org.bukkit.Material;
import org.bukkit.block.data.BlockData;

/** A block material with the state properties given to it (e.g. note=5), kept sorted by name. */
public class CraftBlockData implements BlockData {
    private final Material material;
    private TreeMap<String, String> states;

    public CraftBlockData(Material material) { this(material, new TreeMap<>()); }

    private CraftBlockData(Material material, TreeMap<String, String> states) {
        if (!material.isBlock()) throw new IllegalArgumentException("Cannot get data for not block " + material);
        this.material = material;
        this.states = states;
    }

    /** Parses "minecraft:note_block[note=5,powered=true]", "note_block" or "stone[]". */
    public static CraftBlockData fromString(String data) {
        int open = data.indexOf('[');
        String name = open < 0 ? data : data.substring(0, open);
        Material material = Material.matchMaterial(name);
        if (material == null) throw new IllegalArgumentException("Could not parse data: " + data);
        TreeMap<String, String> states = new TreeMap<>();
        if (open >= 0) {
            for (String pair : data.substring(open + 1, data.lastIndexOf(']')).split(",")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) states.put(kv[0].trim(), kv[1].trim());
            }
        }
        return new CraftBlockData(material, states);
    }

    @Override public Material getMaterial() { return material; }

    @Override public String getAsString() {
        String s = material.getKey().toString();
        return states.isEmpty() ? s : s + states.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue()).collect(Collectors.joining(",", "[", "]"));
    }

    /** The state properties (a live view: changing it changes this data). */
    public Map<String, String> getStates() { return states; }

    @Override public CraftBlockData clone() { return new CraftBlockData(material, new TreeMap<>(states)); }

    @Override public boolean equals(Object o) {
        return o instanceof CraftBlockData d && material == d.material && states.equals(d.states);
    }
    @Override public int hashCode() { return Objects.hash(material, states); }
    @Override public String toString() { return "CraftBlockData{" + getAsString() + "}"; }
}
