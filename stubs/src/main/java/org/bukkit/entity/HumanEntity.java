// Stand-in for the Bukkit API's org.bukkit.entity.HumanEntity (stubs/: not shipped with the plug-in).
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Merchant;
import org.bukkit.inventory.PlayerInventory;

public interface HumanEntity extends LivingEntity {
    PlayerInventory getInventory();
    /** The item in the main hand (deprecated in the real API, still called). */
    ItemStack getItemInHand();
    ItemStack getItemOnCursor();
    /** Opens a trading window with the merchant (closing the open one); force opens it even when someone else trades with it. */
    InventoryView openMerchant(Merchant merchant, boolean force);
    /** The open view, null when only the player's own inventory is open. */
    InventoryView getOpenInventory();
    void closeInventory();
    void setItemOnCursor(ItemStack item);
    GameMode getGameMode();
    void setGameMode(GameMode mode);
    /** Hunger, 0 to 20. */
    int getFoodLevel();
    void setFoodLevel(int value);
    float getSaturation();
    void setSaturation(float value);
}
