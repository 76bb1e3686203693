// Stand-in for the Bukkit API's org.bukkit.inventory.meta.ItemMeta (stubs/: not shipped with the plug-in).
package org.bukkit.inventory.meta;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.EquipmentSlot;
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
    boolean removeEnchant(Enchantment enchantment);
    /** The modifiers of that attribute (a copy). */
    Collection<AttributeModifier> getAttributeModifiers(Attribute attribute);
    /** Adds the modifier; one with the unique id of a modifier already there is refused with an exception. */
    boolean addAttributeModifier(Attribute attribute, AttributeModifier modifier);
    /** Removes the modifiers of that slot (and those of any slot). */
    boolean removeAttributeModifier(EquipmentSlot slot);
    ItemMeta clone();
}
