package ia.core;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.MemoryConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Merchant;
import org.bukkit.inventory.MerchantRecipe;

/**
 * A trade machine behaviour's config: the permission needed to use it and its trades, each under
 * "trades.&lt;name&gt;" with "ingredient_1", an optional "ingredient_2" and "result", every one an
 * "item" (custom or vanilla id) and an "amount" (1).
 */
public class TradeMachine {
    final CustomItem item;
    final ConfigurationSection config;

    public TradeMachine(CustomItem item, ConfigurationSection config) {
        this.item = item;
        // A missing section stands as an empty one, so there is no permission and no trade.
        this.config = config == null ? new MemoryConfiguration() : config;
    }

    /**
     * The permission needed to use it, null when none.
     */
    public String getPermission() {
        return config.getString("permission");
    }

    /**
     * Opens a merchant with the trades, titled with the item's display name. A trade naming an unknown
     * item is left out, with a warning.
     */
    public void open(Player player) {
        List<MerchantRecipe> recipes = new ArrayList<>();
        // Trades are read again each time it opens.
        for (String name : ConfigFile.getChildKeys(config.getConfigurationSection("trades"))) {
            ConfigurationSection trade = config.getConfigurationSection("trades." + name);
            ItemStack result = stack(trade, "result");
            ItemStack first = stack(trade, "ingredient_1");
            // Null both when ingredient_2 is absent and when it names an unknown item; the
            // contains check below tells the two apart.
            ItemStack second = trade.contains("ingredient_2") ? stack(trade, "ingredient_2") : null;
            if (result == null || first == null || second == null && trade.contains("ingredient_2")) {
                Messenger.warn("Unknown item in trade '" + name + "' of '" + item.getNamespacedID() + "'. File: " + item.getConfig().getFileName());
                continue;
            }
            // Integer.MAX_VALUE uses, so a trade never runs out.
            MerchantRecipe recipe = new MerchantRecipe(result, Integer.MAX_VALUE);
            recipe.addIngredient(first);
            if (second != null) {
                recipe.addIngredient(second);
            }
            recipes.add(recipe);
        }
        // Titled with the display name, or the id when there is none; & colour codes are
        // translated.
        Merchant merchant = Bukkit.createMerchant(ChatColor.translateAlternateColorCodes('&', item.properties.getString("display_name", item.getId())));
        merchant.setRecipes(recipes);
        player.openMerchant(merchant, true);
    }

    private ItemStack stack(ConfigurationSection trade, String key) {
        ItemStack stack = CoreServices.get().resolveItemStack(trade.getString(key + ".item"), item.getConfig().getFileName());
        if (stack != null) {
            // Amount 1 when none is set.
            stack.setAmount(trade.getInt(key + ".amount", 1));
        }
        return stack;
    }
}
