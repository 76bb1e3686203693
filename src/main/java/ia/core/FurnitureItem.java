package ia.core;

import org.bukkit.Location;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EntityType;

/**
 * A custom item with behaviour "furniture": placed as an invisible armor stand that wears the item.
 */
public class FurnitureItem extends CustomItem {
    public FurnitureItem(ConfigFile config, String namespace, String id) {
        super(config, namespace, id);
    }

    public ArmorStand place(Location location) {
        // Spawning an ARMOR_STAND yields an ArmorStand, so the cast holds.
        ArmorStand stand = (ArmorStand) location.getWorld().spawnEntity(location, EntityType.ARMOR_STAND);
        stand.setVisible(false);
        // The item is worn in the helmet slot; the stand is returned for the caller.
        stand.setHelmet(getItemStack());
        return stand;
    }
}
