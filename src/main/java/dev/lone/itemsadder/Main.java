/*
 * Starts and stops the plug-in. onEnable checks the server, loads config.yml and messages.yml into
 * the static fields, and then builds CoreServices: block regions, recipe managers, content files,
 * cave and surface decorators, models, chat packets and the listeners. After that it records which
 * optional plug-ins are present and hooks those it supports. onDisable reverses this: it clears
 * the models, saves the block regions, unregisters packets, mining, populators, recipes and the
 * grindstone, and unhooks Vault, Denizen and MythicMobs.
 */
package dev.lone.itemsadder;

import dev.lone.LoneLibs.nbt.nbtapi.utils.MinecraftVersion;
import dev.lone.itemsadder.Core.OtherPlugins.Denizen.DenizenHook;
import dev.lone.itemsadder.Core.OtherPlugins.Mimic.ItemsAdderItemsRegistryCreator;
import dev.lone.itemsadder.Core.OtherPlugins.MythicMobs.MythicMobsHook;
import dev.lone.itemsadder.Core.OtherPlugins.Vault.VaultHook;
import dev.lone.itemsadder.Core.OtherPlugins.rwg.RwgCompat;
import dev.lone.itemsadder.Core.OtherPlugins.vulcan.VulcanHook;

import ia.core.AbstractDecoratorPopulator;
import ia.core.AbstractWorldPopulator;
import ia.core.AnvilEnchantListener;
import ia.core.AnvilRenameListener;
import ia.core.BeaconSlotListener;
import ia.core.BlockRegionCache;
import ia.core.CaveDecorator;
import ia.core.ChatPacketManager;
import ia.core.ChorusListener;
import ia.core.ConfigFile;
import ia.core.CoreServices;
import ia.core.CraftingRecipeManager;
import ia.core.CropListener;
import ia.core.EmoteManager;
import ia.core.GrindstoneManager;
import ia.core.MiningManager;
import ia.core.NoteBlockListener;
import ia.core.Settings;
import ia.core.SmithingProtectionListener;
import ia.core.SmithingRecipeRegistry;
import ia.core.SpawnEggListener;
import ia.core.StonecutterProtectionListener;
import ia.core.SurfaceDecorator;
import ia.core.SurfaceDecoratorPopulator;
import ia.core.TradeMachineListener;
import ia.core.TripwireListener;
import ia.nms.NmsAdapter;
import ia.nms.compat.ServerCompatibility;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {
    /**
     * Set first thing in onEnable; before that, getInstance returns null and resolvePath throws a
     * NullPointerException.
     */
    private static Main instance;
    public static ConfigFile config;
    public static ConfigFile messages;
    /**
     * Each flag is set once in onEnable from whether the plugin manager knew that plug-in at that
     * moment.
     */
    public static boolean hasViaVersion, hasMmoItems, hasCraftEnhance, hasCustomCrafting;

    public static Main getInstance() {
        return instance;
    }

    /**
     * Path of a file inside the plug-in's data folder.
     */
    public static String resolvePath(String path) {
        return new File(instance.getDataFolder(), path).getPath();
    }

    @Override
    public void onEnable() {
        // This must be set before any step below, since resolvePath and getInstance read it.
        instance = this;
        ServerCompatibility.init();
        if (!ServerCompatibility.verifyServer(this) && Bukkit.isStopping()) {
            return; // refused; an ignored version check goes on
        }
        // Settings are filled here, before any service below is built.
        loadConfig();
        NmsAdapter.handler = new NmsAdapter(MinecraftVersion.getVersion());
        CoreServices services = new CoreServices(this);
        services.blockRegions = new BlockRegionCache(this);
        services.craftingRecipes = new CraftingRecipeManager(this, services);
        services.smithingRecipes = new SmithingRecipeRegistry(this, services);
        // Contents must be loaded before the loop below, which walks services.contentFiles.
        services.loadContents();
        // Every content file goes through both decorator loaders before CaveDecorator.registerAll
        // runs, so that registration happens after all files are read.
        for (ConfigFile file : services.contentFiles) {
            CaveDecorator.load(file);
            SurfaceDecorator.load(file);
        }
        CaveDecorator.registerAll();
        services.surfaceDecoratorPopulators.forEach(SurfaceDecoratorPopulator::register);
        services.loadModels(EmoteManager.getInstance());
        services.chatPackets = new ChatPacketManager(this);
        new SpawnEggListener(this, services);
        services.tradeGuard = new TradeMachineListener(this, services);
        new CropListener(this, services);
        new AnvilEnchantListener(this, services);
        new AnvilRenameListener(this);
        services.grindstone = new GrindstoneManager(this);
        new BeaconSlotListener().register(this);
        new SmithingProtectionListener().register(this);
        new StonecutterProtectionListener().register(this);
        services.placement.register(this);
        new NoteBlockListener().register(this);
        new TripwireListener().register(this);
        new ChorusListener().register(this);
        MiningManager.getInstance().register();
        hasViaVersion = Bukkit.getPluginManager().getPlugin("ViaVersion") != null;
        hasMmoItems = Bukkit.getPluginManager().getPlugin("MMOItems") != null;
        hasCraftEnhance = Bukkit.getPluginManager().getPlugin("CraftEnhance") != null;
        hasCustomCrafting = Bukkit.getPluginManager().getPlugin("CustomCrafting") != null;
        if (Bukkit.getPluginManager().getPlugin("Mimic") != null) {
            ItemsAdderItemsRegistryCreator.register(this);
        }
        // Tries Vault's Chat service now; GenericVault.get tries again on each call.
        if (Bukkit.getPluginManager().getPlugin("Vault") != null) {
            VaultHook.inst().tryHookChat();
        }
        if (Bukkit.getPluginManager().getPlugin("Denizen") != null) {
            DenizenHook.hook();
        }
        if (Bukkit.getPluginManager().getPlugin("MythicMobs") != null) {
            MythicMobsHook.inst().register(this);
            MythicMobsHook.reload();
        }
        if (Bukkit.getPluginManager().getPlugin("Realistic_World") != null) {
            RwgCompat.inst().enable();
        }
        if (Bukkit.getPluginManager().getPlugin("Vulcan") != null) {
            VulcanHook.register(this);
        }
    }

    @Override
    public void onDisable() {
        // Models are cleared and shut down only when EmoteManager reports itself loaded.
        if (EmoteManager.isLoaded()) {
            EmoteManager.getInstance().clearModels();
            EmoteManager.getInstance().shutdown();
        }
        // The core teardown runs only when CoreServices.get() returns an instance.
        if (CoreServices.get() != null) {
            CoreServices.get().blockRegions.saveAll(false);
            CoreServices.get().chatPackets.unregister();
            MiningManager.getInstance().unregister();
            AbstractDecoratorPopulator.unregisterAll(CoreServices.get().caveDecoratorPopulators);
            AbstractWorldPopulator.unregisterAll(CoreServices.get().surfaceDecoratorPopulators);
            CoreServices.get().craftingRecipes.unregister();
            CoreServices.get().smithingRecipes.unregister();
            CoreServices.get().grindstone.unregister();
        }
        // The server drops the Mimic registry with the plug-in's services.
        if (Bukkit.getPluginManager().getPlugin("Vault") != null) {
            // Chat stays null until tryHookChat runs again, so GenericVault.get does not hand out
            // Vault with a stale service.
            VaultHook.inst().chat = null;
        }
        if (Bukkit.getPluginManager().getPlugin("Denizen") != null) {
            DenizenHook.unhook();
        }
        if (Bukkit.getPluginManager().getPlugin("MythicMobs") != null) {
            MythicMobsHook.inst().unregister();
        }
    }

    /**
     * Each call replaces config and messages with newly read ConfigFile objects and then loads
     * Settings from the new config.
     */
    public void loadConfig() {
        config = new ConfigFile(this, "config.yml");
        messages = new ConfigFile(this, "messages.yml");
        Settings.load(config);
    }
}
