// Stand-in for Denizen's LocationTag (stubs/: not shipped with the plug-in).
package com.denizenscript.denizen.objects;

import com.denizenscript.denizencore.objects.ObjectTag;
import com.denizenscript.denizencore.objects.ObjectTagProcessor;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;

/** A script's location, written "x,y,z,world". */
public class LocationTag implements ObjectTag {
    public static final ObjectTagProcessor<LocationTag> tagProcessor = new ObjectTagProcessor<>();
    private final Location location;

    public LocationTag(Location location) { this.location = location; }

    /** The location that text names, null when it names none (not 3 numbers and a loaded world). */
    public static LocationTag valueOf(String text) {
        // Text with identify's "l@" prefix gives null here; Denizen's valueOf strips that prefix
        // first.
        String[] parts = text.split(",");
        World world = parts.length == 4 ? Bukkit.getWorld(parts[3]) : null;
        try {
            return world == null ? null : new LocationTag(new Location(world, Double.parseDouble(parts[0]), Double.parseDouble(parts[1]), Double.parseDouble(parts[2])));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public Block getBlock() { return location.getBlock(); }
    @Override public ObjectTagProcessor<LocationTag> getProcessor() { return tagProcessor; }
    @Override public String toString() { return identify(); }
    @Override public String identify() { return "l@" + location.getX() + "," + location.getY() + "," + location.getZ() + "," + location.getWorld().getName(); }
}
