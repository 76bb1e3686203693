// Stand-in for the Bukkit API's org.bukkit.Server (stubs/: not shipped with the plug-in).
package org.bukkit;

import java.io.File;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.logging.Logger;
import org.bukkit.block.data.BlockData;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.Merchant;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
    String getName();
    String getVersion();
    String getBukkitVersion();
    List<World> getWorlds();
    World getWorld(String name);
    Collection<? extends Player> getOnlinePlayers();
    Player getPlayer(UUID id);
    Player getPlayer(String name);
    PluginManager getPluginManager();
    BukkitScheduler getScheduler();
    ServicesManager getServicesManager();
    void shutdown();
    boolean isStopping();
    int getCurrentTick();
    boolean dispatchCommand(CommandSender sender, String commandLine);
    PluginCommand getPluginCommand(String name);
    ConsoleCommandSender getConsoleSender();
    Logger getLogger();
    File getWorldContainer();
    BlockData createBlockData(Material material);
    BlockData createBlockData(String data);
    /** Adds a (keyed) recipe; a key already taken throws IllegalStateException. */
    boolean addRecipe(Recipe recipe);
    boolean removeRecipe(NamespacedKey key);
    Iterator<Recipe> recipeIterator();
    /** A merchant with no trades yet, its window titled so. */
    Merchant createMerchant(String title);
}
