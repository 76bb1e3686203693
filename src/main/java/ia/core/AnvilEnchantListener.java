/*
 * Keeps the attribute modifiers of custom durability items in step when they gain enchantments at
 * an enchanting table or an anvil. The constructor registers the instance with the event bus, so
 * creating one is enough to make it active. At the enchanting table, the new enchants are written
 * onto the item and its modifiers refreshed when Sharpness (DAMAGE_ALL) is among them. At the
 * anvil, the preview is refreshed when a book is combined with any custom item, and taking the
 * result refreshes it again when the book holds Sharpness.
 */
package ia.core;

import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.enchantment.EnchantItemEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.plugin.Plugin;

public class AnvilEnchantListener implements CustomListener
{
	final Plugin plugin;
	final CoreServices itemRegistry;

	public AnvilEnchantListener(Plugin plugin, CoreServices itemRegistry)
	{
		this.plugin = plugin;
		this.itemRegistry = itemRegistry;
		
		EventBus.register(this, plugin);
	}
	
	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled=true)
	void onEnchantItem(EnchantItemEvent e)
	{
		// Only enchant rolls that include Sharpness are handled; every other roll is left to
		// vanilla.
		if (!e.getEnchantsToAdd().containsKey(Enchantment.DAMAGE_ALL))
			return;
		
		CustomItem customItem = itemRegistry.getCustomItem(e.getItem());
		if (customItem == null || !(customItem instanceof CustomDurability))
			return;
		
		// Register enchants to our custom items
		for (Map.Entry<Enchantment, Integer> entry : e.getEnchantsToAdd().entrySet())
		{
			e.getItem().addEnchantment(entry.getKey(), entry.getValue());
		}
		
		CustomItem.updateAttributeModifiers(e.getItem(), EquipmentSlot2.MAINHAND);
		// Puts the modified stack back into the table's item slot, index 0, so the viewer sees the
		// refreshed item.
		e.getInventory().setItem(0, e.getItem());
	}
	

	// Refresh the attributes of a custom item taken from the anvil result slot
    @EventHandler(
    		ignoreCancelled = true)
    public void onAnvilClick(InventoryClickEvent event) {
        if(event.getInventory().getType() != InventoryType.ANVIL) return;
        
        if(!ItemFactory.isResultPickup(event)) return;
        
        // Slot 2 is the anvil's result slot; clicks on the two input slots are ignored.
        if(event.getSlot() != 2) return;
        if(Settings.refreshAnvilItems) {
            AnvilInventory inventory = (AnvilInventory)event.getInventory();
            ItemStack book = inventory.getItem(1);
            ItemStack result = inventory.getItem(2);
            if(result == null) return;
            
            if(book == null || book.getType() == Material.AIR) return;
            if(book.getType() != Material.ENCHANTED_BOOK) return;
            
            CustomItem customItem = itemRegistry.getCustomItem(result);
            if(customItem == null || !(customItem instanceof CustomDurability)) return;
            // The cast only holds because the book was checked to be an ENCHANTED_BOOK above, so
            // this check must stay after that one.
            if(!((EnchantmentStorageMeta)book.getItemMeta()).getStoredEnchants().containsKey(Enchantment.DAMAGE_ALL)) return;
            
            CustomItem.updateAttributeModifiers(result, EquipmentSlot2.MAINHAND);
        }
    }
    
	/**
	 * LOWEST priority runs this before other listeners, so they see the already refreshed result.
	 */
	@EventHandler(priority = EventPriority.LOWEST)
	public void onPrepareAnvil(PrepareAnvilEvent e)
	{
		AnvilInventory inventory = e.getInventory();
		
		ItemStack mainItem = inventory.getItem(0);
		ItemStack bookItem = inventory.getItem(1);
		
		if(bookItem == null || bookItem.getType() == Material.AIR) return;
		if(bookItem.getType() != Material.ENCHANTED_BOOK) return;
		// Any custom item qualifies here, not only CustomDurability ones as in the other two
		// handlers.
		if(itemRegistry.getCustomItem(mainItem) == null) return;

		ItemStack newItem = e.getResult();
		
		if(newItem == null) return;
		
        if(Settings.refreshAnvilItems)CustomItem.updateAttributeModifiers(newItem, EquipmentSlot2.MAINHAND);
		
		e.setResult(newItem);
	}
}
