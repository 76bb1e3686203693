package ia.core;

import ia.nms.nbt.NItem;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeModifier;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.bukkit.persistence.PersistentDataType;

/**
 * One custom item of a content file ("items.&lt;id&gt;"). Stacks made from it carry its namespaced id,
 * by which the item is found again.
 */
public class CustomItem {
    /**
     * Stacks are recognised only by the id under this key, so stacks written under another key are
     * not found as custom items.
     */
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
    /**
     * The stack the item's stacks are made from when set (setBaseItem, getNbt), else its material.
     */
    private ItemStack baseItem;
    private String displayName;
    private NItem nbt;

    public CustomItem(ConfigFile config, String namespace, String id) {
        this.config = config;
        this.namespace = namespace;
        this.id = id;
        properties = config.getSection("items." + id);
        permission = properties.getString("permission");
        ignoresEnchants = properties.getBoolean("ignore_enchants");
        ConfigurationSection behavioursSection = properties.getConfigurationSection("behaviours");
        // Three known names get behaviour objects; any other name keeps its raw config value.
        for (String name : ConfigFile.getKeys(behavioursSection, "")) {
            behaviours.values.put(name, switch (name) {
                case "spawn_egg" -> new SpawnEggBehaviour(behavioursSection.getString("spawn_egg.entity"));
                case "furniture_trade_machine" -> new FurnitureTradeMachine(this, behavioursSection.getConfigurationSection(name));
                case "block_trade_machine" -> new BlockTradeMachine(this, behavioursSection.getConfigurationSection(name));
                default -> behavioursSection.get(name);
            });
        }
        // It is built after all the fields above are set, since it receives this item.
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
        // Names are lower-cased and looked up in the minecraft namespace. Unknown names are
        // dropped, so the list may be empty even though the key exists.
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
        // The base item is cloned, so changes to the returned stack never reach baseItem.
        ItemStack stack = baseItem != null ? baseItem.clone() : new ItemStack(getMaterial());
        ItemMeta meta = stack.getItemMeta();
        if (getDisplayName() != null) {
            meta.setDisplayName(getDisplayName());
        }
        writeData(meta);
        stack.setItemMeta(meta);
        return stack;
    }

    /**
     * The data the plug-in keeps on the item's stacks: its custom model data, id and attribute modifiers.
     */
    private void writeData(ItemMeta meta) {
        if (properties.contains("custom_model_data")) {
            meta.setCustomModelData(properties.getInt("custom_model_data"));
        }
        // getNamespacedID(stack) reads this value back.
        meta.getPersistentDataContainer().set(ID_KEY, PersistentDataType.STRING, getNamespacedID());
        // A newly made stack gets only the main hand modifiers.
        writeAttributeModifiers(meta, EquipmentSlot2.MAINHAND);
    }

    /**
     * Puts the attribute modifiers the stack's custom item has for that slot back on it, in place of those it has there.
     */
    public static void updateAttributeModifiers(ItemStack stack, EquipmentSlot2 slot) {
        CustomItem item = CoreServices.get().getCustomItem(stack);
        if (item != null) {
            ItemMeta meta = stack.getItemMeta();
            item.writeAttributeModifiers(meta, slot);
            stack.setItemMeta(meta);
        }
    }

    /**
     * attribute_modifiers.&lt;slot&gt;.&lt;attribute&gt;: the amount added to the attribute (a Bukkit name, e.g.
     * generic_attack_damage) while the stack is held; nothing is changed for an item without that section.
     */
    private void writeAttributeModifiers(ItemMeta meta, EquipmentSlot2 slot) {
        String path = "attribute_modifiers." + slot.name().toLowerCase(Locale.ROOT);
        if (!properties.isConfigurationSection(path)) {
            return;
        }
        // MAINHAND, the only slot, is Bukkit's HAND.
        meta.removeAttributeModifier(EquipmentSlot.HAND);
        for (String key : ConfigFile.getKeys(properties.getConfigurationSection(path), "")) {
            // Attribute names that are not known are skipped without a warning.
            Attribute attribute = EnumUtils.getEnum(key.toUpperCase(Locale.ROOT), Attribute.class, null);
            if (attribute != null) {
                // The UUID is derived from the namespaced id and key, so the same item and
                // attribute always give the same UUID each time the modifiers are written.
                UUID uuid = UUID.nameUUIDFromBytes((getNamespacedID() + "." + key).getBytes(StandardCharsets.UTF_8));
                meta.addAttributeModifier(attribute, new AttributeModifier(uuid, key, properties.getDouble(path + "." + key),
                        AttributeModifier.Operation.ADD_NUMBER, EquipmentSlot.HAND));
            }
        }
    }

    /**
     * Writes the plug-in's data of its custom item again on a stack (after another plug-in rebuilt it).
     */
    public static void update(ItemStack stack) {
        CustomItem item = CoreServices.get().getCustomItem(stack);
        if (item != null) {
            ItemMeta meta = stack.getItemMeta();
            item.writeData(meta);
            stack.setItemMeta(meta);
        }
    }

    /**
     * The display name the item's stacks get (colour codes applied), null for the base item's own name.
     */
    public String getDisplayName() {
        // A set displayName, or one taken from a base item, wins over display_name. display_name
        // is translated on each call, not stored.
        if (displayName == null && properties.contains("display_name")) {
            return ChatColor.translateAlternateColorCodes('&', properties.getString("display_name"));
        }
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Makes the item's stacks from another plug-in's stack (its type and data), taking its display name.
     */
    public void setBaseItem(ItemStack stack) {
        baseItem = stack.clone();
        // When the base item has no display name, getDisplayName falls back to display_name.
        displayName = stack.getItemMeta().hasDisplayName() ? stack.getItemMeta().getDisplayName() : null;
        // This is cleared so that the next getNbt wraps the new base item, not the old one.
        nbt = null;
    }

    /**
     * The item's stack data; what is written into it is kept for the item's stacks by save().
     */
    public NItem getNbt() {
        if (nbt == null) {
            // On the first call baseItem becomes a full stack of this item, with its id and data,
            // and the NItem wraps that stack.
            baseItem = getItemStack();
            nbt = new NItem(baseItem);
        }
        return nbt;
    }

    public void save() {
        getNbt().save();
    }

    /**
     * The content file that defines the item, relative to the data folder.
     */
    public File getSource() {
        return new File(config.getFileName());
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
        return matchesId(stack, getNamespacedID());
    }

    /**
     * Both stacks are custom items of the same id.
     */
    public static boolean isSameCustomItem(ItemStack stack, ItemStack other) {
        String id = getNamespacedID(stack);
        // Two stacks without an id are never the same custom item.
        return id != null && id.equals(getNamespacedID(other));
    }

    /**
     * A custom item of leather armour, which takes a dye colour.
     */
    public static boolean isDyeableCustomItem(ItemStack stack) {
        return isCustomItem(stack) && stack.getItemMeta() instanceof LeatherArmorMeta;
    }

    public static boolean matchesId(ItemStack stack, String id) {
        return id != null && id.equals(getNamespacedID(stack));
    }

    /**
     * Drops the loot listed under that key (&lt;name&gt;: item, min_amount, max_amount) there.
     */
    void dropLoot(String path, Location location) {
        ConfigurationSection loot = properties.getConfigurationSection(path);
        for (String name : ConfigFile.getChildKeys(loot)) {
            // The item reference is resolved with this item's content file name passed along.
            ItemStack stack = CoreServices.get().resolveItemStack(loot.getString(name + ".item"), getConfig().getFileName());
            if (stack == null) {
                Messenger.warn("Unknown loot item '" + loot.getString(name + ".item") + "' of '" + getNamespacedID() + "'");
                continue;
            }
            // min_amount defaults to 1 and max_amount to min. A max below min is raised to min, so
            // min 3 with max 1 always drops 3.
            int min = loot.getInt(name + ".min_amount", 1);
            stack.setAmount(ListenerRegistry.randomBetween(min, Math.max(min, loot.getInt(name + ".max_amount", min))));
            BlockFaces.dropNaturally(location, stack);
        }
    }
}
