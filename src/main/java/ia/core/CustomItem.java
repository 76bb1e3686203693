package ia.core;

import java.util.List;
import java.util.Objects;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

/**
 * One custom item of a content file ("items.&lt;id&gt;"). Stacks made from it carry its namespaced id,
 * by which the item is found again.
 */
public class CustomItem {
    static final NamespacedKey ID_KEY = new NamespacedKey("itemsadder", "id");

    private final ConfigFile config;
    private final String namespace;
    private final String id;
    public String permission;
    /**
     * The config section the item's stack is made from: material, display_name, custom_model_data.
     */
    public ConfigurationSection properties;
    public final ItemBehaviours behaviours = new ItemBehaviours();
    public final ItemActionRegistry actionRegistry;
    /**
     * Enchantments are not copied onto the item (key ignore_enchants).
     */
    public boolean ignoresEnchants;

    public CustomItem(ConfigFile config, String namespace, String id) {
        this.config = config;
        this.namespace = namespace;
        this.id = id;
        properties = config.getSection("items." + id);
        permission = properties.getString("permission");
        ignoresEnchants = properties.getBoolean("ignore_enchants");
        ConfigurationSection behavioursSection = properties.getConfigurationSection("behaviours");
        for (String name : ConfigFile.getKeys(behavioursSection, "")) {
            behaviours.values.put(name, name.equals("spawn_egg")
                    ? new SpawnEggBehaviour(behavioursSection.getString("spawn_egg.entity")) : behavioursSection.get(name));
        }
        actionRegistry = new ItemActionRegistry(this);
    }

    public ConfigFile getConfig() {
        return config;
    }

    public String getId() {
        return id;
    }

    public String getNamespacedID() {
        return namespace + ":" + id;
    }

    public boolean requiresPermission() {
        return permission != null;
    }

    public boolean canUse(Player player) {
        return !requiresPermission() || player.hasPermission(permission);
    }

    /**
     * The enchantments (by key, e.g. sharpness) never copied onto the item, null when none are listed
     * under excluded_enchantments.
     */
    public List<Enchantment> getExcludedEnchantments() {
        if (!properties.contains("excluded_enchantments")) {
            return null;
        }
        return properties.getStringList("excluded_enchantments").stream()
                .map(name -> Enchantment.getByKey(NamespacedKey.minecraft(name.toLowerCase()))).filter(Objects::nonNull).toList();
    }

    public void setProperties(ConfigurationSection properties) {
        this.properties = properties;
    }

    Material getMaterial() {
        return ConfigFile.parseMaterial(properties.getString("material"), null);
    }

    /**
     * A fresh stack of one item.
     */
    public ItemStack getItemStack() {
        ItemStack stack = new ItemStack(getMaterial());
        ItemMeta meta = stack.getItemMeta();
        if (properties.contains("display_name")) {
            meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', properties.getString("display_name")));
        }
        if (properties.contains("custom_model_data")) {
            meta.setCustomModelData(properties.getInt("custom_model_data"));
        }
        meta.getPersistentDataContainer().set(ID_KEY, PersistentDataType.STRING, getNamespacedID());
        stack.setItemMeta(meta);
        return stack;
    }

    /**
     * The namespaced id a stack carries, null for a stack that is not a custom item (or null).
     */
    public static String getNamespacedID(ItemStack stack) {
        if (stack == null || !stack.hasItemMeta()) {
            return null;
        }
        return stack.getItemMeta().getPersistentDataContainer().get(ID_KEY, PersistentDataType.STRING);
    }

    public static boolean isCustomItem(ItemStack stack) {
        return getNamespacedID(stack) != null;
    }

    /**
     * True when the stack was made from this item.
     */
    public boolean matches(ItemStack stack) {
        return getNamespacedID().equals(getNamespacedID(stack));
    }

    /**
     * Both stacks are custom items of the same id.
     */
    public static boolean isSameCustomItem(ItemStack stack, ItemStack other) {
        String id = getNamespacedID(stack);
        return id != null && id.equals(getNamespacedID(other));
    }

    /**
     * A custom item of a leather material that takes a dye colour.
     */
    public static boolean isDyeableCustomItem(ItemStack stack) {
        return isCustomItem(stack) && stack.getType().name().startsWith("LEATHER_");
    }
}
