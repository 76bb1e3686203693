/*
 * Applies AdvancedEnchantments enchantments to a plain ItemStack or a custom item and reports the
 * outcome as a value instead of throwing. Each applyEnchant returns null on success and the
 * exception message on failure.
 */
package dev.lone.itemsadder.Core.OtherPlugins.enchants;

import ia.core.CustomItem;
import ia.nms.nbt.NItem;

import net.advancedplugins.ae.api.AEAPI;

import org.bukkit.inventory.ItemStack;

public class AeWrapper {

    public static String applyEnchant(ItemStack itemStack, String enchantName, int level) {
        try {
            NItem nItemStack = new NItem(itemStack);
            // The API returns the enchanted item, which replaces the wrapper's item; save then
            // writes it back.
            nItemStack.setItem(AEAPI.applyEnchant(enchantName, level, itemStack));
            nItemStack.save();
            return null;
        } catch (Exception ex) {
            return ex.getMessage();
        }
    }

    public static String applyEnchant(CustomItem customItem, String enchantName, int level) {
        try {
            customItem.getNbt().setItem(AEAPI.applyEnchant(enchantName, level, customItem.getItemStack()));
            customItem.save();
            return null;
        } catch (Exception ex) {
            return ex.getMessage();
        }
    }

    public static boolean isCustomEnchant(String enchantName) {
        return AEAPI.isAnEnchantment(enchantName);
    }
}
