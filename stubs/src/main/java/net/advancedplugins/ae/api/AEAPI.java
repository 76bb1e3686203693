// Stand-in for the AdvancedEnchantments plug-in's API net.advancedplugins.ae.api.AEAPI (stubs/: not shipped with the plug-in).
package net.advancedplugins.ae.api;

import java.util.ArrayList;
import java.util.List;
import net.advancedplugins.ae.AdvancedEnchantments;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public final class AEAPI {
    private AEAPI() {}

    public static boolean isAnEnchantment(String name) { return AdvancedEnchantments.enchantments.containsKey(name.toLowerCase()); }

    /**
     * A copy of the stack with the enchantment at that level: stored as "ae:NAME" (the level) and shown as a lore
     * line "NAME LEVEL". An unknown enchantment or a level outside 1..its highest is an IllegalArgumentException.
     */
    public static ItemStack applyEnchant(String name, int level, ItemStack stack) {
        Integer max = AdvancedEnchantments.enchantments.get(name.toLowerCase());
        if (max == null) throw new IllegalArgumentException("Unknown enchantment " + name);
        if (level < 1 || level > max) throw new IllegalArgumentException("Level " + level + " of " + name + " is not in 1.." + max);
        ItemStack result = stack.clone();
        ItemMeta meta = result.getItemMeta();
        meta.getPersistentDataContainer().set(new NamespacedKey("ae", name.toLowerCase()), PersistentDataType.INTEGER, level);
        List<String> lore = meta.hasLore() ? meta.getLore() : new ArrayList<>();
        lore.add("\u00a77" + name + " " + level);
        meta.setLore(lore);
        result.setItemMeta(meta);
        return result;
    }
}
