// Stand-in for CraftBukkit's org.bukkit.craftbukkit.v1_19_R3.CraftServer (stubs/: not shipped with the plug-in).
package org.bukkit.craftbukkit.v1_19_R3;

import com.comphenix.protocol.ProtocolLib;
import com.denizenscript.denizen.Denizen;
import dev.lone.LoneLibs.LoneLibs;
import io.lumine.mythic.bukkit.MythicBukkit;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UncheckedIOException;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.regex.Pattern;
import me.frep.vulcan.Vulcan;
import me.wolfyscript.customcrafting.CustomCrafting;
import net.Indyuce.mmoitems.MMOItems;
import net.advancedplugins.ae.AdvancedEnchantments;
import net.milkbowl.vault.Vault;
import net.sourcewriters.spigot.rwg.legacy.api.RealisticWorldGenerator;
import org.bukkit.Bukkit;
import org.bukkit.Keyed;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_19_R3.block.data.CraftBlockData;
import org.bukkit.craftbukkit.v1_19_R3.command.CraftConsoleCommandSender;
import org.bukkit.craftbukkit.v1_19_R3.entity.CraftLivingEntity;
import org.bukkit.craftbukkit.v1_19_R3.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_19_R3.inventory.CraftMerchant;
import org.bukkit.craftbukkit.v1_19_R3.scheduler.CraftScheduler;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.world.WorldSaveEvent;
import org.bukkit.event.world.WorldUnloadEvent;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.RecipeChoice;
import org.bukkit.inventory.SmithingRecipe;
import org.bukkit.inventory.StonecuttingRecipe;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Merchant;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.SimplePluginManager;
import org.bukkit.plugin.SimpleServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import ru.endlesscode.mimic.MimicPlugin;
import ru.tehkode.permissions.bukkit.PermissionsEx;

/**
 * An in-process Paper 1.19.4 server without network or client: worlds, players, plug-ins, events and a
 * scheduler driven by {@link #tick()}. Making one sets it as {@link Bukkit}'s server. The log goes to
 * stdout as "[HH:mm:ss LEVEL]: message" and is kept in memory ({@link #getLogLines()}).
 */
public class CraftServer implements Server {
    /** The CraftBukkit revision of each supported game version other than 1.19.4. */
    private static final Map<String, String> REVISIONS = Map.of("1.15.2", "v1_15_R1", "1.16.5", "v1_16_R3", "1.17.1", "v1_17_R1",
        "1.18.2", "v1_18_R2", "1.19.2", "v1_19_R1", "1.19.3", "v1_19_R2");
    private static final Pattern COLOUR_CODES = Pattern.compile("(?i)\u00a7[0-9A-FK-ORX]");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");
    private final File worldContainer;
    private final Logger logger = Logger.getAnonymousLogger();
    private final List<String> logLines = new ArrayList<>();
    private final SimplePluginManager pluginManager = new SimplePluginManager(this);
    private final CraftScheduler scheduler = new CraftScheduler();
    private final SimpleServicesManager servicesManager = new SimpleServicesManager();
    private final Map<String, CraftWorld> worlds = new LinkedHashMap<>();
    private final Map<UUID, CraftPlayer> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    /** The recipes the grids and tables match, by key, in the order added. */
    private final Map<NamespacedKey, Recipe> recipes = new LinkedHashMap<>();
    private final ConsoleCommandSender console = new CraftConsoleCommandSender(logger);
    private final ConsoleScript script = new ConsoleScript(this);
    private volatile boolean stopping;
    /** The game version the server reports (start may name another). */
    private final String minecraftVersion;
    private boolean stopped;

    public CraftServer(File worldContainer) {
        this(worldContainer, "1.19.4");
    }

    protected CraftServer(File worldContainer, String minecraftVersion) {
        this.worldContainer = worldContainer;
        this.minecraftVersion = minecraftVersion;
        worldContainer.mkdirs();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            private final SimpleFormatter formatter = new SimpleFormatter();

            @Override public void publish(LogRecord r) {
                if (!isLoggable(r)) return;
                String level = r.getLevel() == Level.WARNING ? "WARN" : r.getLevel() == Level.SEVERE ? "ERROR" : r.getLevel().getName();
                StringBuilder line = new StringBuilder("[").append(TIME.format(LocalTime.ofInstant(r.getInstant(), ZoneId.systemDefault())))
                    .append(' ').append(level).append("]: ").append(COLOUR_CODES.matcher(formatter.formatMessage(r)).replaceAll(""));
                if (r.getThrown() != null) {
                    StringWriter trace = new StringWriter();
                    r.getThrown().printStackTrace(new PrintWriter(trace));
                    line.append(System.lineSeparator()).append(trace.toString().stripTrailing());
                }
                synchronized (logLines) {
                    logLines.add(line.toString());
                    System.out.println(line);
                }
            }

            @Override public void flush() { System.out.flush(); }
            @Override public void close() {}
        });
        Bukkit.setServer(this);
        logger.info("Starting minecraft server version " + minecraftVersion);
        // A few of the game's own recipes: the netherite upgrade of a diamond sword, stone cut into slabs.
        addRecipe(new SmithingRecipe(NamespacedKey.minecraft("netherite_sword_smithing"), new ItemStack(Material.NETHERITE_SWORD),
            new RecipeChoice.MaterialChoice(Material.DIAMOND_SWORD), new RecipeChoice.MaterialChoice(Material.NETHERITE_INGOT)));
        addRecipe(new StonecuttingRecipe(NamespacedKey.minecraft("stone_slab_from_stonecutting"), new ItemStack(Material.STONE_SLAB, 2), Material.STONE));
    }

    /** The other plug-ins a start may ask for, by name, and their stand-in main classes. */
    public static final Map<String, Class<? extends JavaPlugin>> STAND_IN_PLUGINS = Map.of("Mimic", MimicPlugin.class,
        "MMOItems", MMOItems.class, "AdvancedEnchantments", AdvancedEnchantments.class,
        "Vault", Vault.class, "PermissionsEx", PermissionsEx.class, "CustomCrafting", CustomCrafting.class,
        "Denizen", Denizen.class, "Vulcan", Vulcan.class, "Realistic_World", RealisticWorldGenerator.class, "MythicMobs", MythicBukkit.class);

    /**
     * A server in that folder with the world "world" and those listed in the folder's bukkit.yml (worlds: NAME:
     * generator: normal|flat, see CraftChunk; flat by default), LoneLibs at that version (none when null), ProtocolLib, the
     * stand-in plug-ins named (of STAND_IN_PLUGINS) and the plug-in of the classpath's plugin.yml, loaded and
     * enabled in dependency order.
     */
    public static CraftServer start(File container, String loneLibsVersion) {
        return start(container, loneLibsVersion, "1.19.4");
    }

    /** As that game version: the server is the CraftServer of its revision (1.19.4's for a version not listed). */
    public static CraftServer start(File container, String loneLibsVersion, String minecraftVersion, String... plugins) {
        CraftServer server = REVISIONS.containsKey(minecraftVersion)
            ? (CraftServer) craft(REVISIONS.get(minecraftVersion), "CraftServer", container, minecraftVersion) : new CraftServer(container, minecraftVersion);
        server.createWorld("world");
        ConfigurationSection worlds = YamlConfiguration.loadConfiguration(new File(container, "bukkit.yml")).getConfigurationSection("worlds");
        for (String name : worlds == null ? List.<String>of() : worlds.getKeys(false)) {
            server.createWorld(name).generator = worlds.getString(name + ".generator", "flat");
        }
        if (loneLibsVersion != null) {
            server.loadPlugin(new LoneLibs(), new PluginDescriptionFile("LoneLibs", loneLibsVersion, LoneLibs.class.getName()));
        }
        server.loadPlugin(new ProtocolLib(), new PluginDescriptionFile("ProtocolLib", "5.0.0", ProtocolLib.class.getName()));
        for (String plugin : plugins) {
            String[] name = plugin.split(":"); // NAME or NAME:VERSION (1.0)
            Class<? extends JavaPlugin> main = STAND_IN_PLUGINS.get(name[0]);
            if (main == null) throw new IllegalArgumentException("No stand-in plug-in '" + name[0] + "', only " + STAND_IN_PLUGINS.keySet());
            server.loadPlugin(new PluginDescriptionFile(name[0], name.length > 1 ? name[1] : "1.0", main.getName()));
        }
        try (InputStream in = CraftServer.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            if (in == null) throw new IllegalStateException("No plugin.yml on the classpath");
            server.loadPlugin(new PluginDescriptionFile(in));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.enablePlugins();
        server.logger.info("Done! For help, type \"help\"");
        return server;
    }

    /** Makes the description's main class (from the classpath), then loads it as below; null (logged) when it cannot be made. */
    public Plugin loadPlugin(PluginDescriptionFile description) {
        try {
            return loadPlugin(JavaPlugin.create(this, description, dataFolderOf(description)), description);
        } catch (ReflectiveOperationException | LinkageError e) {
            logger.log(Level.SEVERE, "Could not load '" + description.getName() + "' (main class " + description.getMain() + ")", e);
            return null;
        }
    }

    /** Registers a command of the plug-in, as its plugin.yml would. */
    public void registerCommand(String name, Plugin plugin) {
        commands.put(name, new PluginCommand(name, "", plugin));
    }

    /** Gives the plug-in its server, description and data folder (plugins/NAME), registers its commands and calls onLoad. */
    public Plugin loadPlugin(JavaPlugin plugin, PluginDescriptionFile description) {
        plugin.init(this, description, dataFolderOf(description));
        description.getCommands().forEach((name, props) -> {
            Object aliases = props.getOrDefault("aliases", List.of());
            List<String> aliasList = aliases instanceof List<?> l ? l.stream().map(String::valueOf).toList() : List.of(String.valueOf(aliases));
            PluginCommand command = new PluginCommand(name, String.valueOf(props.getOrDefault("usage", "")), plugin);
            commands.put(description.getName().toLowerCase(Locale.ENGLISH) + ":" + name.toLowerCase(Locale.ENGLISH), command);
            commands.put(name.toLowerCase(Locale.ENGLISH), command);
            aliasList.forEach(a -> commands.putIfAbsent(a.toLowerCase(Locale.ENGLISH), command));
        });
        pluginManager.addPlugin(plugin);
        plugin.getLogger().info("Loading server plugin " + description.getFullName());
        try {
            plugin.onLoad();
        } catch (Throwable t) {
            logger.log(Level.SEVERE, t.getMessage() + " initializing " + description.getFullName() + " (Is it up to date?)", t);
        }
        return plugin;
    }

    private File dataFolderOf(PluginDescriptionFile description) {
        return new File(new File(worldContainer, "plugins"), description.getName());
    }

    public void enablePlugins() { pluginManager.enablePlugins(); }
    public void disablePlugins() { pluginManager.disablePlugins(); }

    /** Makes (or returns) the world of that name, in the folder of that name under the world container. */
    public CraftWorld createWorld(String name) {
        return worlds.computeIfAbsent(name.toLowerCase(Locale.ENGLISH), k -> {
            logger.info("Preparing level \"" + name + "\"");
            return (CraftWorld) craft(revision(), "CraftWorld", name, new File(worldContainer, name));
        });
    }

    /** Fires WorldUnloadEvent and forgets the world; its folder stays on disk. */
    public void unloadWorld(World world) {
        // The unload always goes ahead here, unlike CraftBukkit, which refuses it when
        // WorldUnloadEvent is cancelled, when players are in the world, or when it is the main
        // world.
        pluginManager.callEvent(new WorldUnloadEvent(world));
        worlds.values().remove(world);
    }

    /** Saves every world: its mobs (CraftWorld.save), then WorldSaveEvent for each (the console's save-all, and stop). */
    public void saveWorlds() {
        getWorlds().forEach(w -> {
            ((CraftWorld) w).save();
            pluginManager.callEvent(new WorldSaveEvent(w));
        });
    }

    /** This server's revision package name ("v1_19_R3"). */
    public String revision() {
        return getClass().getPackageName().substring(getClass().getPackageName().lastIndexOf('.') + 1);
    }

    /**
     * Makes the named class of that revision's package (org.bukkit.craftbukkit.REVISION.NAME), or of 1.19.4's
     * when that revision has none, with the constructor taking the arguments' classes.
     */
    public static Object craft(String revision, String name, Object... args) {
        try {
            Class<?> type;
            try {
                type = Class.forName("org.bukkit.craftbukkit." + revision + "." + name);
            } catch (ClassNotFoundException e) {
                type = Class.forName("org.bukkit.craftbukkit.v1_19_R3." + name);
            }
            for (java.lang.reflect.Constructor<?> c : type.getDeclaredConstructors()) {
                if (c.getParameterCount() == args.length) {
                    c.setAccessible(true);
                    return c.newInstance(args);
                }
            }
            throw new IllegalStateException("No constructor for " + type);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A player joined at the first world's spawn; no event is fired. */
    public CraftPlayer addPlayer(String name) {
        CraftPlayer player = (CraftPlayer) craft(revision(), "entity.CraftPlayer", name, worlds.values().iterator().next().getSpawnLocation());
        synchronized (players) {
            players.put(player.getUniqueId(), player);
        }
        return player;
    }

    /** Takes a player off the server; no event is fired. */
    public void removePlayer(CraftPlayer player) {
        synchronized (players) {
            players.remove(player.getUniqueId());
        }
    }

    /** Runs console lines (see {@link ConsoleScript}); returns what their "show" lines printed. */
    public List<String> run(String... lines) { return script.run(List.of(lines)); }

    public List<String> run(List<String> lines) { return script.run(lines); }

    /** One server tick: potion effects wear off, then the scheduler's due tasks run. */
    public void tick() {
        worlds.values().forEach(w -> w.getEntities().forEach(e -> {
            if (e instanceof CraftLivingEntity l) l.tick();
        }));
        scheduler.mainThreadHeartbeat();
    }

    /** Up to n ticks, fewer when the server is stopping. */
    public void tick(int n) {
        for (int i = 0; i < n && !stopping; i++) tick();
    }

    /** Saves the worlds, disables the plug-ins (last first), cancels all tasks and listeners and clears Bukkit's server. */
    public void stop() {
        if (stopped) return;
        stopped = stopping = true;
        logger.info("Stopping server");
        saveWorlds();
        disablePlugins();
        scheduler.shutdown();
        HandlerList.unregisterAll();
        if (Bukkit.getServer() == this) Bukkit.setServer(null);
    }

    /** Every log line so far (with its time and level prefix, colour codes stripped), oldest first. */
    public List<String> getLogLines() {
        synchronized (logLines) {
            return List.copyOf(logLines);
        }
    }

    @Override public String getName() { return "Paper"; }
    /**
     * A fixed build number, unlike a real server, which reports its own build.
     */
    @Override public String getVersion() { return "git-Paper-550 (MC: " + minecraftVersion + ")"; }
    @Override public String getBukkitVersion() { return minecraftVersion + "-R0.1-SNAPSHOT"; }
    @Override public List<World> getWorlds() { return new ArrayList<>(worlds.values()); }
    @Override public World getWorld(String name) { return worlds.get(name.toLowerCase(Locale.ENGLISH)); }

    @Override public Collection<? extends Player> getOnlinePlayers() {
        synchronized (players) {
            // A snapshot, unlike CraftBukkit's live read-only view, so players added or removed
            // later do not show in a collection already returned.
            return List.copyOf(players.values());
        }
    }

    @Override public Player getPlayer(UUID id) {
        synchronized (players) {
            return players.get(id);
        }
    }

    /** The player of that name (any case), else the one whose name starts with it and is shortest. */
    @Override public Player getPlayer(String name) {
        String lower = name.toLowerCase(Locale.ENGLISH);
        Player found = null;
        for (Player p : getOnlinePlayers()) {
            String n = p.getName().toLowerCase(Locale.ENGLISH);
            if (n.equals(lower)) return p;
            if (n.startsWith(lower) && (found == null || n.length() < found.getName().length())) found = p;
        }
        return found;
    }

    @Override public SimplePluginManager getPluginManager() { return pluginManager; }
    @Override public CraftScheduler getScheduler() { return scheduler; }
    @Override public SimpleServicesManager getServicesManager() { return servicesManager; }
    /** Asks the server to stop: isStopping() is true and tick(n) ends; stop() does the rest. */
    @Override public void shutdown() { stopping = true; }
    @Override public boolean isStopping() { return stopping; }
    @Override public int getCurrentTick() { return scheduler.getCurrentTick(); }

    /** Runs "label args..." with the plug-in command of that label or alias (or vanilla say); false when there is none. */
    @Override public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] parts = commandLine.split(" ");
        PluginCommand command = getPluginCommand(parts[0].toLowerCase(Locale.ENGLISH));
        if (command == null && parts[0].equalsIgnoreCase("say") && parts.length > 1) {
            // The vanilla /say: the text to every player and the log, after the sender's name.
            String text = "[" + (sender instanceof ConsoleCommandSender ? "Server" : sender.getName()) + "] " + commandLine.substring(4);
            logger.info(text);
            getOnlinePlayers().forEach(p -> p.sendMessage(text));
            return true;
        }
        // Of the vanilla commands only say is handled; any other is unknown here, unlike a real
        // server.
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        return true;
    }

    @Override public PluginCommand getPluginCommand(String name) { return commands.get(name); }
    @Override public ConsoleCommandSender getConsoleSender() { return console; }
    @Override public Logger getLogger() { return logger; }
    @Override public File getWorldContainer() { return worldContainer; }
    @Override public BlockData createBlockData(Material material) { return CraftBlockData.newData(material); }
    @Override public BlockData createBlockData(String data) { return CraftBlockData.fromString(data); }

    @Override public boolean addRecipe(Recipe recipe) {
        NamespacedKey key = ((Keyed) recipe).getKey();
        if (recipes.putIfAbsent(key, recipe) != null) throw new IllegalStateException("Duplicate recipe ignored with ID " + key);
        return true;
    }

    @Override public boolean removeRecipe(NamespacedKey key) { return recipes.remove(key) != null; }
    /**
     * Yields only the recipes added through addRecipe, including the two from the constructor,
     * unlike a real server, whose iterator also gives every recipe of the game.
     */
    @Override public Iterator<Recipe> recipeIterator() { return List.copyOf(recipes.values()).iterator(); }
    @Override public Merchant createMerchant(String title) { return new CraftMerchant(title); }
}
