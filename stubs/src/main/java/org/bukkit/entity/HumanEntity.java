// Stand-in for the Bukkit API's org.bukkit.entity.HumanEntity (stubs/: not shipped with the plug-in).
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Merchant;
import org.bukkit.inventory.PlayerInventory;

public interface HumanEntity extends LivingEntity {
    PlayerInventory getInventory();
    /** The item in the main hand (deprecated in the real API, still called). */
    ItemStack getItemInHand();
    ItemStack getItemOnCursor();
    /** Opens a trading window with the merchant (closing the container open); force opens it even when someone else trades with it. */
    InventoryView openMerchant(Merchant merchant, boolean force);
    /** The window open, the player's own inventory (CRAFTING) when no other is. */
    InventoryView getOpenInventory();
    /** Closes the open window (InventoryCloseEvent). */
    void closeInventory();
    /** Adds the recipe to the player's recipe book; false when it was there already. */
    boolean discoverRecipe(NamespacedKey recipe);
    void setItemOnCursor(ItemStack item);
    GameMode getGameMode();
    void setGameMode(GameMode mode);
    /** Hunger, 0 to 20. */
    int getFoodLevel();
    void setFoodLevel(int value);
    float getSaturation();
    void setSaturation(float value);
}
