/*
 * Adjusts anvil previews for custom items at high priority, and registers itself on the event bus
 * when constructed. When the second slot holds an item and the first holds a custom item, the
 * repair cost drops by one level if it is above 1. If the previewed result is also a custom item,
 * its coloured default name replaces the display name whenever the two read the same with colours
 * stripped.
 */
package ia.core;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

public class AnvilRenameListener implements CustomListener {
    public AnvilRenameListener(Plugin plugin) {
        EventBus.register(this, plugin);
    }

    @EventHandler(priority = EventPriority.HIGH)
    private void onPrepareAnvil(PrepareAnvilEvent event) {
        // Slot 1 is the second anvil input, so a bare rename with nothing there returns at once,
        // leaving both the cost and the name alone.
        ItemStack ingredient = event.getInventory().getItem(1);
        if (ingredient == null)
            return;
        if (ingredient.getType() == Material.AIR)
            return;

        ItemStack base = event.getInventory().getItem(0);
        if (CoreServices.get().getCustomItem(base) == null)
            return;

        // A cost of 5 becomes 4, while a cost of 1 stays 1, so the cost is never lowered to 0
        // here.
        if (event.getInventory().getRepairCost() > 1) {
            event.getInventory().setRepairCost(event.getInventory().getRepairCost() - 1);
        }

        ItemStack result = event.getResult();
        CustomItem customResult = CoreServices.get().getCustomItem(result);

        // A result that is not a custom item, or a missing name on either side, ends the handler
        // with the cost change already applied.
        if (customResult == null)
            return;

        Component customName = ItemFactory.getDisplayNameComponent(result);
        Component targetName = ItemFactory.getDefaultName(customResult);

        if (targetName == null) {
            return;
        }

        if (customName == null) {
            return;
        }

        // The default name is applied again only when the result already carries its text (an anvil
        // name is plain text), which gets back its colours. A name typed by the player is left alone.
        if (ChatColor.stripColor(LegacyComponentSerializer.legacySection().serialize(targetName))
                .equals(ChatColor.stripColor(LegacyComponentSerializer.legacySection().serialize(customName)))) {
            ItemFactory.setDisplayNameComponent(result, targetName);
        }
    }
}
