// Stand-in for the Bukkit API's org.bukkit.inventory.meta.ItemMeta (stubs/: not shipped with the plug-in).
package org.bukkit.inventory.meta;

import java.util.List;
import java.util.Map;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.persistence.PersistentDataHolder;

public interface ItemMeta extends Cloneable, PersistentDataHolder {
    boolean hasDisplayName();
    String getDisplayName();
    void setDisplayName(String name);
    boolean hasLore();
    List<String> getLore();
    void setLore(List<String> lore);
    boolean hasCustomModelData();
    int getCustomModelData();
    void setCustomModelData(Integer data);
    boolean hasEnchant(Enchantment enchantment);
    /** Its level, 0 when the item does not have it. */
    int getEnchantLevel(Enchantment enchantment);
    /** The enchantments and their levels (a copy). */
    Map<Enchantment, Integer> getEnchants();
    /** Adds the enchantment, refusing (false) a level above its maximum unless ignoreLevelRestriction. */
    boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction);
    ItemMeta clone();
}
