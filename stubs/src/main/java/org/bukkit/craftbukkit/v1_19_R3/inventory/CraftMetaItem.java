// Stand-in for CraftBukkit's org.bukkit.craftbukkit.v1_19_R3.inventory.CraftMetaItem (stubs/: not shipped with the plug-in).
package org.bukkit.craftbukkit.v1_19_R3.inventory;

import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.craftbukkit.v1_19_R3.persistence.CraftPersistentDataContainer;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;

public class CraftMetaItem implements ItemMeta, Damageable {
    private String displayName;
    private List<String> lore;
    private Integer customModelData;
    private int damage;
    private Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private Map<String, Object> unhandledTags = new LinkedHashMap<>();
    private Multimap<Attribute, AttributeModifier> attributes = LinkedHashMultimap.create();
    private CraftPersistentDataContainer persistentDataContainer = new CraftPersistentDataContainer();

    @Override public boolean hasDisplayName() { return displayName != null; }
    @Override public String getDisplayName() { return displayName == null ? "" : displayName; }
    @Override public void setDisplayName(String name) { displayName = name; }
    @Override public boolean hasLore() { return lore != null; }
    @Override public List<String> getLore() { return lore == null ? null : new ArrayList<>(lore); }
    @Override public void setLore(List<String> lore) { this.lore = lore == null || lore.isEmpty() ? null : new ArrayList<>(lore); }
    @Override public boolean hasCustomModelData() { return customModelData != null; }
    /**
     * With none set, this stub unboxes null and throws NullPointerException; CraftBukkit throws
     * IllegalStateException.
     */
    @Override public int getCustomModelData() { return customModelData; }
    @Override public void setCustomModelData(Integer data) { customModelData = data; }
    @Override public PersistentDataContainer getPersistentDataContainer() { return persistentDataContainer; }
    @Override public boolean hasDamage() { return damage > 0; }
    @Override public int getDamage() { return damage; }
    @Override public void setDamage(int damage) { this.damage = damage; }
    @Override public boolean hasEnchant(Enchantment enchantment) { return enchants.containsKey(enchantment); }
    @Override public int getEnchantLevel(Enchantment enchantment) { return enchants.getOrDefault(enchantment, 0); }
    @Override public Map<Enchantment, Integer> getEnchants() { return new LinkedHashMap<>(enchants); }

    @Override public boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
        // Only the highest level is checked here; CraftBukkit also refuses levels below the
        // enchantment's start level.
        if (level > enchantment.getMaxLevel() && !ignoreLevelRestriction) return false;
        return !Objects.equals(enchants.put(enchantment, level), level);
    }
    @Override public boolean removeEnchant(Enchantment enchantment) { return enchants.remove(enchantment) != null; }
    /**
     * Gives an empty list when the meta has no modifiers at all; CraftBukkit gives null then.
     */
    @Override public Collection<AttributeModifier> getAttributeModifiers(Attribute attribute) { return List.copyOf(attributes.get(attribute)); }

    @Override public boolean addAttributeModifier(Attribute attribute, AttributeModifier modifier) {
        if (attributes.values().stream().anyMatch(m -> m.getUniqueId().equals(modifier.getUniqueId()))) throw new IllegalArgumentException("Cannot register AttributeModifier. Modifier is already applied! " + modifier);
        return attributes.put(attribute, modifier);
    }

    @Override public boolean removeAttributeModifier(EquipmentSlot slot) { return attributes.values().removeIf(m -> m.getSlot() == slot || m.getSlot() == null); }

    /** The item's other NBT tags (as given to /give), by name: a live view. */
    public Map<String, Object> getUnhandledTags() { return unhandledTags; }

    /** Whether every tag set here is set alike on that meta, which may have more (the server's partial tag test). */
    public boolean isPartOf(CraftMetaItem o) {
        return (displayName == null || displayName.equals(o.displayName)) && (lore == null || lore.equals(o.lore))
            && (customModelData == null || customModelData.equals(o.customModelData)) && (damage == 0 || damage == o.damage)
            && o.enchants.entrySet().containsAll(enchants.entrySet()) && persistentDataContainer.isPartOf(o.persistentDataContainer)
            && o.unhandledTags.entrySet().containsAll(unhandledTags.entrySet()) && o.attributes.entries().containsAll(attributes.entries());
    }

    /** A new meta of the kind that items of that type have (leather armour's holds a colour). */
    public static CraftMetaItem forType(Material type) {
        // Only these three kinds of meta are made here; CraftBukkit's item factory has kinds for
        // many more types, such as potions and banners.
        return type.name().startsWith("LEATHER_") ? new CraftMetaLeatherArmor() : type == Material.PLAYER_HEAD ? new CraftMetaSkull()
            : type == Material.ENCHANTED_BOOK ? new CraftMetaEnchantedBook() : new CraftMetaItem();
    }

    /** True when nothing is set, i.e. the stack has no meta. */
    public boolean isEmpty() {
        return displayName == null && lore == null && customModelData == null && damage == 0 && enchants.isEmpty() && persistentDataContainer.isEmpty()
            && unhandledTags.isEmpty() && attributes.isEmpty();
    }

    @Override public CraftMetaItem clone() {
        try {
            CraftMetaItem c = (CraftMetaItem) super.clone();
            c.lore = getLore();
            c.persistentDataContainer = persistentDataContainer.copy();
            c.unhandledTags = new LinkedHashMap<>(unhandledTags);
            c.enchants = getEnchants();
            c.attributes = LinkedHashMultimap.create(attributes);
            return c;
        } catch (CloneNotSupportedException e) {
            throw new Error(e);
        }
    }

    @Override public boolean equals(Object o) {
        return o instanceof CraftMetaItem m && Objects.equals(displayName, m.displayName) && Objects.equals(lore, m.lore)
            && Objects.equals(customModelData, m.customModelData) && damage == m.damage && enchants.equals(m.enchants) && persistentDataContainer.equals(m.persistentDataContainer) && unhandledTags.equals(m.unhandledTags)
            && attributes.equals(m.attributes);
    }

    @Override public int hashCode() { return Objects.hash(displayName, lore, customModelData, damage, enchants, persistentDataContainer, unhandledTags, attributes); }

    @Override public String toString() {
        // The text differs in form from CraftBukkit's, which is the meta kind, then _META:, then
        // the serialized map.
        return "ITEM_META{display-name=" + displayName + ", lore=" + lore + ", custom-model-data=" + customModelData
            + (damage == 0 ? "" : ", Damage=" + damage) + (enchants.isEmpty() ? "" : ", enchants=" + enchants)
            + ", PublicBukkitValues=" + persistentDataContainer + (unhandledTags.isEmpty() ? "" : ", " + unhandledTags)
            + (attributes.isEmpty() ? "" : ", attribute-modifiers=" + attributes) + "}";
    }
}
