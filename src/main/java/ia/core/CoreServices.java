package ia.core;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

/**
 * The plug-in's services hub and item registry: one instance, created by Main.onEnable.
 */
public class CoreServices {
    /**
     * Set by the constructor. get() returns null before that, and a later instance replaces this
     * one.
     */
    private static CoreServices instance;
    final Plugin plugin;
    /**
     * The custom items by namespaced id, in load order.
     */
    public final Map<String, CustomItem> customItemsById = new LinkedHashMap<>();
    /**
     * True once loadContents has read the content files.
     */
    public boolean itemsLoaded;
    /**
     * The regions of custom blocks, made by Main.onEnable once the worlds are loaded.
     */
    public RegionCache blockRegions;
    /**
     * The locations of custom blocks being changed by the plug-in (see CustomBlock.updateState).
     */
    static final Set<Location> locked = new HashSet<>();
    public final BlockUpdater updater = new BlockUpdater();
    /**
     * Places custom blocks from their items; registered by Main.onEnable.
     */
    public final BlockPlacer placement = new BlockPlacer();
    public final ChorusTracker chorusTracker = new ChorusTracker();
    /**
     * The chat packet rewriting, made by Main.onEnable; its addHandler and addPair take the chat handlers.
     */
    public ChatPacketManager chatPackets;
    /**
     * The namespace of each content file, by file name.
     */
    final Map<String, String> namespaces = new HashMap<>();
    /**
     * The content files read, in load order.
     */
    public final List<ConfigFile> contentFiles = new ArrayList<>();
    /**
     * The handlers of events in which a custom item is used.
     */
    public final ItemEventDispatcher bindings = new ItemEventDispatcher();
    /**
     * The trade machines' listener, made by Main.onEnable: who is trading.
     */
    public TradeMachineListener tradeGuard;
    /**
     * The player statistics plug-in, null when there is none.
     */
    public PlayerStatsHook playerStatsHook;
    /**
     * The recipes of every kind by the items they make and use.
     */
    public final RecipeIndex recipeIndex = new RecipeIndex();
    /**
     * The crafting and smithing recipe managers, made by Main.onEnable; the content files' recipes are
     * registered with them.
     */
    public CraftingRecipeManager craftingRecipes;
    public SmithingRecipeRegistry smithingRecipes;
    public GrindstoneManager grindstone;
    public final ProtectionManager protectionManager = new ProtectionManager();
    /**
     * The cave and surface decorators of each world, loaded from the content files by Main.onEnable.
     */
    public final ArrayList<CaveDecoratorPopulator> caveDecoratorPopulators = new ArrayList<>();
    public final ArrayList<SurfaceDecoratorPopulator> surfaceDecoratorPopulators = new ArrayList<>();

    public CoreServices(Plugin plugin) {
        this.plugin = plugin;
        // From here on get() returns this instance, including during bindings.register.
        instance = this;
        bindings.register(plugin);
    }

    public static CoreServices get() {
        return instance;
    }

    /**
     * The custom-block store of the block's region, read or made when it is not loaded yet; never null.
     */
    public BlockIdentifier getBlockIdentifier(Block block) {
        // Needs blockRegions set first. >> 4 turns block coordinates into chunk coordinates,
        // flooring: x = -1 is chunk -1, x = 17 is chunk 1.
        return blockRegions.getOrCreateRegion(block.getWorld(), block.getX() >> 4, block.getZ() >> 4);
    }

    /**
     * Reads every *.yml under the data folder's contents/ (one folder per namespace, in name order).
     */
    public void loadContents() {
        Path contents = new File(plugin.getDataFolder(), "contents").toPath();
        // With no contents folder, loading ends with no items but still counts as done.
        if (!Files.isDirectory(contents)) {
            itemsLoaded = true;
            return;
        }
        List<Path> files;
        try (Stream<Path> walk = Files.walk(contents)) {
            // Sorted paths make the load order follow folder and file names, the same on every
            // start.
            files = walk.filter(p -> p.toString().endsWith(".yml")).sorted().toList();
        } catch (IOException e) {
            // The failure aborts loading, and itemsLoaded stays false.
            throw new UncheckedIOException(e);
        }
        // Names are relative to the data folder, e.g. contents/ns/items.yml. They key namespaces
        // and locate sibling model files.
        List<ConfigFile> configs = files.stream().map(path -> new ConfigFile(path.toFile(), plugin.getDataFolder().toPath().relativize(path).toString())).toList();
        // Every item is registered before any actions or recipes are read, so those lookups see
        // items of all files, later ones too.
        configs.forEach(this::loadItems);
        // Files skipped for a missing namespace are still listed here.
        contentFiles.addAll(configs);
        for (CustomItem item : customItemsById.values()) {
            item.actionRegistry.loadActions(this);
        }
        configs.forEach(file -> RecipeLoader.load(this, file));
        itemsLoaded = true;
        Messenger.info("Loaded " + customItemsById.size() + " items from " + files.size() + " content files.");
    }

    private void loadItems(ConfigFile file) {
        String namespace = file.getString("info.namespace");
        List<String> ids = ConfigFile.getChildKeys(file.getSection("items"));
        // A missing namespace matters only when the file has items. Such a file is then skipped
        // whole and gets no namespaces entry.
        if (namespace == null && !ids.isEmpty()) {
            Messenger.warn("Missing 'info.namespace'. File: " + file.getFileName());
            return;
        }
        // A file without items may map to a null namespace.
        namespaces.put(file.getFileName(), namespace);
        for (String id : ids) {
            // The first key found decides the type, in this order, so a block with durability is a
            // CustomBlock.
            CustomItem item = file.contains("items." + id + ".block") ? new CustomBlock(file, namespace, id)
                    : file.contains("items." + id + ".behaviours.furniture") ? new FurnitureItem(file, namespace, id)
                    : file.contains("items." + id + ".durability") ? new CustomDurability(file, namespace, id)
                    : file.contains("items." + id + ".crop") ? new CustomCrop(file, namespace, id) : new CustomItem(file, namespace, id);
            if (item.getMaterial() == null) {
                Messenger.warn("Invalid material for item '" + item.getNamespacedID() + "'. File: " + file.getFileName());
                continue;
            }
            // A block whose state is missing or already taken is left out, with a warning.
            if (item instanceof CustomBlock block && !isNewBlockState(block)) {
                continue;
            }
            // An item repeating a namespaced id replaces the earlier one but keeps its place in
            // load order.
            customItemsById.put(item.getNamespacedID(), item);
        }
    }

    private boolean isNewBlockState(CustomBlock block) {
        if (block.state == null) {
            Messenger.warn("Invalid block type or state for item '" + block.getNamespacedID() + "'. File: " + block.getConfig().getFileName());
            return false;
        }
        // Each block is compared with every item so far, so the first block registered keeps a
        // shared state; n blocks cost about n² comparisons.
        for (CustomItem other : customItemsById.values()) {
            if (other instanceof CustomBlock b && b.state.equals(block.state)) {
                Messenger.warn("Block state of item '" + block.getNamespacedID() + "' is already used by '" + b.getNamespacedID() + "'. File: " + block.getConfig().getFileName());
                return false;
            }
        }
        return true;
    }

    /**
     * Registers the "entities.<id>" of each content file read as models of its namespace; the model file
     * path is relative to the content file's folder.
     */
    public void loadModels(EmoteManager manager) {
        for (ConfigFile file : contentFiles) {
            // Null for a file skipped for a missing namespace.
            String namespace = namespaces.get(file.getFileName());
            for (String id : ConfigFile.getChildKeys(file.getSection("entities"))) {
                ConfigurationSection entry = file.getSection("entities." + id);
                // An unknown base_entity falls back to zombie below.
                String base = entry.getString("base_entity", "zombie").toUpperCase();
                // resolveSibling puts the model beside the content file: contents/ns/mobs.yml with
                // a.json gives contents/ns/a.json. Sizes default to -1.
                manager.loadModel(namespace, id, Paths.get(file.getFileName()).resolveSibling(entry.getString("model", id + ".json")).toString(),
                        entry.getString("fallback", ""), EnumUtils.isEnumValue(base, EntityType.class) ? EntityType.valueOf(base) : EntityType.ZOMBIE,
                        entry.getBoolean("hide_equipment.helmet", false), entry.getBoolean("hide_equipment.mainhand", false), entry.getBoolean("hide_equipment.offhand", false),
                        entry.getBoolean("can_player_move", false), entry.getBoolean("cancel_conditions.sneak", true), entry.getBoolean("cancel_conditions.take_damage", true),
                        entry.getDouble("height", -1), entry.getString("skin", null), entry.getString("skin_data", null),
                        entry.getDouble("hitbox.width", -1), entry.getDouble("hitbox.height", -1));
            }
        }
        Messenger.info("Loaded " + manager.modelsByName.size() + " models.");
        // The player model, written to the data folder like config.yml, and the emotes of the content files.
        if (!new File(plugin.getDataFolder(), EmoteManager.playerAnimationsPath).exists()) {
            plugin.saveResource(EmoteManager.playerAnimationsPath, false);
        }
        manager.loadPlayerAnimations();
        // Emotes need the player model; without it, none are read.
        if (manager.hasPlayerModel()) {
            contentFiles.forEach(file -> manager.loadEmotes(file, manager.getPlayerModel()));
        }
    }

    /**
     * Registers, once, an internal item of the plug-in (namespace "iainternal") of that material and
     * behaviour, with the next custom model data free for the material; returns its custom model data.
     */
    public int createItem(Material material, String behaviour, String id) {
        // An existing item of that id is reused, so repeated calls return the same value.
        CustomItem item = customItemsById.get("iainternal:" + id);
        if (item == null) {
            YamlConfiguration yaml = new YamlConfiguration();
            yaml.set("items." + id + ".material", material.name());
            // One above the highest value among items of that material: with 3 and 7 taken it is
            // 8, and with none it is 1.
            yaml.set("items." + id + ".custom_model_data", customItemsById.values().stream().filter(i -> i.getMaterial() == material)
                    .mapToInt(i -> i.properties.getInt("custom_model_data")).max().orElse(0) + 1);
            yaml.set("items." + id + ".behaviours." + behaviour, true);
            // The item lives only in memory; "internal" names it in messages.
            item = new CustomItem(new ConfigFile(yaml, "internal"), "iainternal", id);
            customItemsById.put(item.getNamespacedID(), item);
        }
        return item.properties.getInt("custom_model_data");
    }

    /**
     * The namespace folders of contents/, in name order.
     */
    public static List<File> getContentFolders() throws IOException {
        File contents = new File(instance.plugin.getDataFolder(), "contents");
        // No contents folder gives an empty list.
        if (!contents.isDirectory()) {
            return List.of();
        }
        try (Stream<Path> list = Files.list(contents.toPath())) {
            // Only direct subfolders are listed; files at the top level are ignored.
            return list.filter(Files::isDirectory).sorted().map(Path::toFile).toList();
        }
    }

    /**
     * The item of that id: "namespace:id", or a bare id of any namespace. Null when unknown.
     */
    public CustomItem getCustomItem(String id) {
        if (id == null || id.contains(":")) {
            // A null id looks up null, which LinkedHashMap allows, and so gives null.
            return customItemsById.get(id);
        }
        // A bare id shared by several namespaces gives the first in load order; every item is
        // scanned.
        return customItemsById.values().stream().filter(item -> item.getId().equals(id)).findFirst().orElse(null);
    }

    public boolean hasCustomItem(String id) {
        return getCustomItem(id) != null;
    }

    /**
     * The item of that id if it is of that type (e.g. CustomCrop.class), else null.
     */
    public Object get(Class<?> type, String id) {
        CustomItem item = getCustomItem(id);
        // isInstance is false for null, so an unknown id gives null.
        return type.isInstance(item) ? item : null;
    }

    /**
     * The item a stack was made from, null when it is not a custom item or no longer loaded.
     */
    public CustomItem getCustomItem(ItemStack stack) {
        String id = CustomItem.getNamespacedID(stack);
        // A stack of an item no longer registered also gives null.
        return id == null ? null : customItemsById.get(id);
    }

    /**
     * A fresh stack of the custom item of that id, else of the vanilla item of that name; null when neither.
     */
    public ItemStack getItemStack(String id) {
        CustomItem item = getCustomItem(id);
        if (item != null) {
            return item.getItemStack();
        }
        Material material = ConfigFile.parseMaterial(id, null);
        // A material that is not an item gives null, as does an unknown name.
        return material == null || !material.isItem() ? null : new ItemStack(material);
    }

    /**
     * As getItemStack, a bare id being first looked up in the namespace of that content file.
     */
    public ItemStack resolveItemStack(String id, String fileName) {
        // Without an entry for fileName, the key starts with "null:" and finds nothing, so the
        // plain lookup follows.
        CustomItem item = id == null || id.contains(":") ? null : customItemsById.get(namespaces.get(fileName) + ":" + id);
        return item != null ? item.getItemStack() : getItemStack(id);
    }

    /**
     * As getCustomItem(String), warning when the item is unknown and warnIfMissing is set.
     */
    public CustomItem findCustomItem(String id, boolean warnIfMissing) {
        CustomItem item = getCustomItem(id);
        if (item == null && warnIfMissing) {
            Messenger.warn("Unknown item '" + id + "'");
        }
        return item;
    }

    /**
     * The item of that id if it has the behaviour of that name (e.g. "furniture"), else null.
     */
    public CustomItem getItemByType(String type, String id) {
        CustomItem item = getCustomItem(id);
        return item != null && item.behaviours.has(type) ? item : null;
    }

    /**
     * The custom block of that id, null when unknown (or null).
     */
    public CustomBlock getCustomBlock(String id) {
        // Items of other types also give null.
        return getCustomItem(id) instanceof CustomBlock block ? block : null;
    }

    /**
     * Whether the stack is a custom block's item.
     */
    public boolean isCustomBlock(ItemStack stack) {
        return getCustomItem(stack) instanceof CustomBlock;
    }

    public static boolean isCustomBlock(Block block) {
        // May read the region from disk as a side effect.
        return get().getBlockIdentifier(block).isCustomBlock(block);
    }

    /**
     * True while the plug-in itself changes the custom block there.
     */
    public static boolean isLocked(Location location) {
        // Matched by Location equality, so pass the block's own location.
        return locked.contains(location);
    }
}
