// Stand-in for the MMOItems plug-in's main class (stubs/: not shipped with the plug-in).
package net.Indyuce.mmoitems;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import net.Indyuce.mmoitems.api.Type;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Reads its items on enable from items.yml in its data folder, by type and id: TYPE.ID.material, name
 * (colour codes with &amp;) and lore. The stacks it builds carry their type and id as the persistent data
 * "mmoitems:type" and "mmoitems:id".
 */
public class MMOItems extends JavaPlugin {
    /**
     * Real MMOItems tags stacks with the NBT tags MMOITEMS_ITEM_TYPE and MMOITEMS_ITEM_ID, not
     * these keys.
     */
    private static final NamespacedKey TYPE = new NamespacedKey("mmoitems", "type");
    private static final NamespacedKey ID = new NamespacedKey("mmoitems", "id");
    /** The enabled plug-in. */
    public static MMOItems plugin;
    private final Map<String, Type> types = new HashMap<>();

    @Override public void onEnable() {
        plugin = this;
        YamlConfiguration items = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "items.yml"));
        items.getKeys(false).forEach(type -> types.put(type, new Type(type, items.getConfigurationSection(type))));
    }

    @Override public void onDisable() { plugin = null; }

    public Map<String, Type> getTypes() { return types; }

    /** A new stack of that item of that type, null when the type has no such item. */
    public ItemStack getItem(Type type, String id) {
        ConfigurationSection item = type.items().getConfigurationSection(id);
        if (item == null) return null;
        ItemStack stack = new ItemStack(Material.matchMaterial(item.getString("material")));
        ItemMeta meta = stack.getItemMeta();
        if (item.contains("name")) meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', item.getString("name")));
        meta.setLore(item.getStringList("lore"));
        meta.getPersistentDataContainer().set(TYPE, PersistentDataType.STRING, type.id());
        meta.getPersistentDataContainer().set(ID, PersistentDataType.STRING, id);
        stack.setItemMeta(meta);
        return stack;
    }

    /** The MMOItems type a stack carries, null for other stacks. */
    public static String getTypeName(ItemStack stack) { return tag(stack, TYPE); }

    public static String getID(ItemStack stack) { return tag(stack, ID); }

    private static String tag(ItemStack stack, NamespacedKey key) {
        return stack.hasItemMeta() ? stack.getItemMeta().getPersistentDataContainer().get(key, PersistentDataType.STRING) : null;
    }
}
