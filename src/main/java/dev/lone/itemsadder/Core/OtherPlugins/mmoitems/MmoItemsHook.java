/*
 * Replaces an item's base with an MMOItems item while keeping the custom item's own look. Both
 * methods return early when MMOItems is absent or the type or id is unknown. Both upper-case the
 * type and id before looking the item up in MMOItems' type registry. On a failed lookup, both log
 * a warning naming the item, type, id and source file. The ItemStack variant reads type and id
 * from the stack, restores damage, leather color and display name after the swap, then calls
 * CustomItem.update.
 */
package dev.lone.itemsadder.Core.OtherPlugins.mmoitems;

import dev.lone.itemsadder.Main;

import ia.core.CoreServices;
import ia.core.CustomItem;
import ia.core.ItemFactory;
import ia.core.Messenger;

import net.kyori.adventure.text.Component;

import net.Indyuce.mmoitems.MMOItems;

import org.bukkit.Color;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.LeatherArmorMeta;

public class MmoItemsHook {
    public static void injectMmoItem(ItemStack itemStack) {
        if (!Main.hasMmoItems)
            return;

        if (!CustomItem.isCustomItem(itemStack))
            return;

        String type = MMOItems.getTypeName(itemStack);
        if (type == null)
            return;

        String id = MMOItems.getID(itemStack);
        if (id == null)
            return;

        // For example, type "sword" and id "blade" are looked up as "SWORD" and "BLADE".
        type = type.toUpperCase();
        id = id.toUpperCase();

        // Captured before the swap, which can replace the name; it is restored below even when the
        // swap fails.
        Component displayName = ItemFactory.getDisplayNameComponent(itemStack);
        try {
            int damage = ItemFactory.getDamage(itemStack);

            Color color = null;
            // Only leather armor meta carries a color; for other items color stays null and the
            // restore is skipped.
            if (itemStack.getItemMeta() instanceof LeatherArmorMeta) {
                LeatherArmorMeta itemMeta = ((LeatherArmorMeta) itemStack.getItemMeta());
                color = itemMeta.getColor();
            }

            ItemFactory.setMmoItem(itemStack, MMOItems.plugin.getItem(MMOItems.plugin.getTypes().get(type), id));
            ItemFactory.setDamage(itemStack, damage);

            if (color != null) {
                LeatherArmorMeta itemMeta = ((LeatherArmorMeta) itemStack.getItemMeta());
                itemMeta.setColor(color);
                itemStack.setItemMeta(itemMeta);
            }
        } catch (Exception e) {
            // A failure while building the warning is only printed, so the name restore and update
            // below still run.
            try {

                CustomItem customItem = CoreServices.get().getCustomItem(itemStack);
                Messenger.warn("Error loading MMOItems integration for item " + customItem.getNamespacedID() + ". Please check if the MMOItem of type '" + type + "' and id '" + id + "' exists in MMOItems plugin. File: " + customItem.getSource().getPath());
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

        ItemFactory.setDisplayNameComponent(itemStack, displayName);

        CustomItem.update(itemStack);
    }

    public static void injectMmoItem(CustomItem customItem, String type, String id, boolean skipName) {
        if (!Main.hasMmoItems)
            return;
        if (type == null || id == null)
            return;

        String displayName = customItem.getDisplayName();

        type = type.toUpperCase();
        id = id.toUpperCase();

        try {
            customItem.setBaseItem(MMOItems.plugin.getItem(MMOItems.plugin.getTypes().get(type), id));
            // With skipName true the item keeps the name the MMOItems base brought; otherwise the
            // earlier custom name is put back.
            if (!skipName) {
                customItem.setDisplayName(displayName);
            }

        } catch (NullPointerException npe) {
            Messenger.warn("Error loading MMOItems integration for item " + customItem.getNamespacedID() + ". Please check if the MMOItem of type '" + type + "' and id '" + id + "' exists in MMOItems plugin. File: " + customItem.getSource().getPath());
        }
    }
}
