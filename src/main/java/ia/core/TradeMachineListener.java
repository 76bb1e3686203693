/*
 * Opens custom trade machines and polices their trades. A right-click on an armor stand, on a
 * barrier block resolved to an entity by TargetFinder, or on a custom block with a
 * block_trade_machine behaviour opens the machine for permitted players and records it in
 * tradingPlayers, which close and quit events clear again. While a player is recorded, clicks on
 * the merchant result slot are checked against the selected recipe so custom and vanilla
 * ingredients cannot stand in for each other. Allowed results receive the enchantments of both
 * input items.
 */
package ia.core;

import dev.lone.itemsadder.Core.OtherPlugins.ProtectionPlugins.ProtectionPlugins;
import dev.lone.itemsadder.ItemsAdderPermissions;
import dev.lone.itemsadder.api.Events.CustomBlockInteractEvent;

import java.util.Map;
import java.util.WeakHashMap;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.ItemFrame;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.MerchantInventory;
import org.bukkit.inventory.MerchantRecipe;
import org.bukkit.plugin.Plugin;

public class TradeMachineListener implements CustomListener {
    private final CoreServices itemRegistry;
    /**
     * Weak keys map each player to the machine they opened; entries are also removed on any
     * merchant close and on quit.
     */
    final WeakHashMap tradingPlayers = new WeakHashMap();

    public TradeMachineListener(Plugin plugin, CoreServices itemRegistry) {
        this.itemRegistry = itemRegistry;
        EventBus.register(this, plugin);
    }

    @EventHandler(priority = EventPriority.MONITOR)
    void onInteractAtArmorStand(PlayerInteractAtEntityEvent evt) {
        if (ItemFactory.isIgnoredEntityInteract(evt)) return;
        // Sneaking players are ignored and keep the vanilla interaction.
        if (evt.getPlayer().isSneaking()) return;

        if (!(evt.getRightClicked() instanceof ArmorStand)) return;

        if (!ProtectionPlugins.canInteract_tradeMachineArmorstand(evt)) { return; }

        ItemStack helmet = ((ArmorStand) evt.getRightClicked()).getHelmet();
        if (helmet == null) return;
        if (!CustomItem.isCustomItem(helmet)) {
            return;
        }

        CustomItem storedItem = CoreServices.get().getCustomItem(helmet);
        if (storedItem == null) {
            return;
        }

        if (!storedItem.behaviours.has("furniture_trade_machine")){
            return;
        }

        // Cancelled before the permission check, so a player without permission gets neither the
        // vanilla armor stand interaction nor the trade screen.
        evt.setCancelled(true);
        FurnitureTradeMachine tradeMachine = (FurnitureTradeMachine) storedItem.behaviours.get("furniture_trade_machine");
        if (!ItemsAdderPermissions.hasPermission(evt.getPlayer(), tradeMachine.getPermission())) { return; }
        // Recording the player before opening lets onMerchantClick recognise the screen about to
        // appear.
        tradingPlayers.put(evt.getPlayer(), tradeMachine);
        tradeMachine.open(evt.getPlayer());
    }

    @EventHandler(priority = EventPriority.MONITOR)
    void onInteractBarrierBlock(PlayerInteractEvent evt) {
        if (ItemFactory.isIgnoredInteract(evt)) return;
        if (evt.getAction() != Action.RIGHT_CLICK_BLOCK) return;
        if (evt.getPlayer().isSneaking()) return;
        // A DENY on the clicked block, set by an earlier handler, stops the trade machine too.
        if (evt.useInteractedBlock() == Event.Result.DENY) return;

        if (evt.getClickedBlock().getType() != Material.BARRIER) return;
        // Barrier clicks are mapped to the entity TargetFinder returns for the player; with none,
        // nothing happens.
        Entity entity = TargetFinder.find(evt.getPlayer());
        if (entity == null) return;


        if (!ProtectionPlugins.canInteract_tradeMachineArmorstand(evt.getPlayer(), entity, evt.isCancelled())) {
            return;
        }

        ItemStack helmet;

        // Any entity that is not an armor stand is treated as an item frame, whose displayed item
        // plays the helmet's role.
        if (entity instanceof ArmorStand) {
            helmet = ((ArmorStand) entity).getHelmet();
        } else {
            helmet = ((ItemFrame) entity).getItem();
        }

        if (!CustomItem.isCustomItem(helmet)) {
            return;
        }

        CustomItem storedItem = itemRegistry.getCustomItem(helmet);
        if (storedItem == null || !storedItem.behaviours.has("furniture_trade_machine")){
            return;
        }

        evt.setCancelled(true);

        FurnitureTradeMachine tradeMachine = (FurnitureTradeMachine) storedItem.behaviours.get("furniture_trade_machine");
        if (!ItemsAdderPermissions.hasPermission(evt.getPlayer(), tradeMachine.getPermission())) { return; }
        tradingPlayers.put(evt.getPlayer(), tradeMachine);
        tradeMachine.open(evt.getPlayer());
    }

    @EventHandler(priority = EventPriority.MONITOR)
    void onCustomBlockInteract(CustomBlockInteractEvent evt) {
        if (evt.getPlayer().isSneaking()) return;
        if (itemRegistry.tradeGuard.isTrading(evt.getPlayer())) return;

        // Unlike the entity handlers, this one never cancels the event.
        BlockTradeMachine tradeMachine = (BlockTradeMachine) evt.internal.behaviours.get("block_trade_machine");
        if (tradeMachine != null){
            if (!ProtectionPlugins.canInteract_tradeMachineBlock(evt)) {return;}
            if (!ItemsAdderPermissions.hasPermission(evt.getPlayer(), tradeMachine.getPermission())) { return; }
            tradingPlayers.put(evt.getPlayer(), tradeMachine);
            tradeMachine.open(evt.getPlayer());
        }
    }

    /**
     * True from the moment a machine is opened until the player closes any merchant screen or
     * quits.
     */
    public boolean isTrading(Player player) {
        return tradingPlayers.containsKey(player);
    }

    @EventHandler
    void onMerchantClose(InventoryCloseEvent evt) {
        if (evt.getInventory().getType() != InventoryType.MERCHANT) return;
        tradingPlayers.remove(evt.getPlayer());
    }

    @EventHandler
    void onPlayerQuit(PlayerQuitEvent event) {
        tradingPlayers.remove(event.getPlayer());
    }

    @EventHandler(ignoreCancelled = true)
    void onMerchantClick(InventoryClickEvent evt) {
        if (evt.getInventory().getType() != InventoryType.MERCHANT) return;
        // Merchant screens that were not opened through these handlers are not policed.
        if (!tradingPlayers.containsKey(evt.getWhoClicked())) return;

        // Raw slot 2 is the merchant result slot; slots 0 and 1 hold the two inputs, read below
        // from the storage contents.
        if (evt.getRawSlot() != 2) return;
        ItemStack crafted = evt.getInventory().getStorageContents()[2];
        if (crafted == null) return;
        ItemStack itemA = evt.getInventory().getStorageContents()[0];
        ItemStack itemB = evt.getInventory().getStorageContents()[1];

        // A blocked trade cancels the click, so the result cannot be taken.
        if (isBlockedTrade(evt, itemA, itemB)) {
            evt.setCancelled(true);
            return;
        }

        // Enchantments of input A are copied onto the result first, then those of input B, both
        // onto the same stack.
        ItemStack result = copyEnchantments(itemB, copyEnchantments(itemA, crafted));
        // The changed result is written back to slot 2.
        evt.getInventory().setItem(2, result);
    }

    /**
     * Returns true when an input does not fit the selected recipe.
     */
    private boolean isBlockedTrade(InventoryClickEvent evt, ItemStack itemA, ItemStack itemB) {
        MerchantRecipe recipe = ((MerchantInventory) evt.getInventory()).getSelectedRecipe();
        ItemInfo firstIngredient = new ItemInfo(recipe.getIngredients().get(0));
        // With one ingredient, the first filled input is checked: A when it holds an item, else B;
        // two empty slots pass.
        if (recipe.getIngredients().size() == 1) {
            if (itemA != null) {
                if (!matchesIngredient(itemA, firstIngredient)) {
                    return true;
                }
            } else if (itemB != null) {
                if (!matchesIngredient(itemB, firstIngredient)) {
                    return true;
                }
            }
        } else {
            // With two ingredients, A is checked against the first and B against the second.
            if (!matchesIngredient(itemA, firstIngredient)) {
                return true;
            }
            if (!matchesIngredient(itemB, new ItemInfo(recipe.getIngredients().get(1)))) {
                return true;
            }
        }
        return false;
    }

    /**
     * A custom ingredient needs a matching item; a vanilla ingredient accepts any item that is not
     * custom. So a custom item is rejected for a vanilla diamond ingredient even when its material
     * is diamond.
     */
    private boolean matchesIngredient(ItemStack item, ItemInfo ingredient){
        if (ingredient.isCustom()) {
            if (!ingredient.matches(item)) {
                return false;
            }
        } else {
            if (CustomItem.isCustomItem(item)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns dest, changed in place. A null or air source leaves it as it is. A custom result
     * with ignoresEnchants gets nothing, and its excluded enchantments are skipped, as are enchantments
     * that do not fit the item.
     */
    ItemStack copyEnchantments(ItemStack source, ItemStack dest) {
        // Example: the source carries Sharpness 3 and dest is a plain sword; Sharpness 3 is added
        // because canEnchantItem holds for the sword. Were dest a custom item with Sharpness in
        // its excluded set, it would be skipped.
        if (source != null && source.getType() != Material.AIR) {
            CustomItem cdest = CoreServices.get().getCustomItem(dest);
            if (cdest != null){
                if (cdest.ignoresEnchants){
                    return dest;
                }
            }

            for (Map.Entry<Enchantment, Integer> entry : source.getEnchantments().entrySet()) {
                if (cdest == null
                    || cdest.getExcludedEnchantments() == null
                    || !cdest.getExcludedEnchantments().contains(entry.getKey())
                ){
                    // addUnsafeEnchantment allows levels beyond the vanilla maximum, while
                    // canEnchantItem still filters by item kind.
                    if (entry.getKey().canEnchantItem(dest)) dest.addUnsafeEnchantment(entry.getKey(), entry.getValue());
                }
            }

            return dest;
        } else {
            return dest;
        }
    }
}
