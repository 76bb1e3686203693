package ia.core;

import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class BlockUtils {
    /**
     * The players in the location's world within that many blocks of it.
     */
    public static List<Player> getNearbyPlayers(Location location, int radius) {
        return location.getWorld().getPlayers().stream().filter(p -> p.getLocation().distanceSquared(location) <= (double) radius * radius).collect(Collectors.toList());
    }
}
