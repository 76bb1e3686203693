// Stand-in for the Bukkit API's org.bukkit.Bukkit (stubs/: not shipped with the plug-in).
package org.bukkit;

import com.destroystokyo.paper.profile.CraftPlayerProfile;
import com.destroystokyo.paper.profile.PlayerProfile;
import java.io.File;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.logging.Logger;
import org.bukkit.block.data.BlockData;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.Merchant;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    private static Server server;

    private Bukkit() {}

    public static Server getServer() { return server; }

    /** Unlike the real one, may be set again (or to null) so that each test can start its own server. */
    public static void setServer(Server s) { server = s; }

    public static String getName() { return server.getName(); }
    public static String getVersion() { return server.getVersion(); }
    public static String getBukkitVersion() { return server.getBukkitVersion(); }
    public static List<World> getWorlds() { return server.getWorlds(); }
    public static World getWorld(String name) { return server.getWorld(name); }
    public static Collection<? extends Player> getOnlinePlayers() { return server.getOnlinePlayers(); }
    public static Player getPlayer(UUID id) { return server.getPlayer(id); }
    public static Player getPlayer(String name) { return server.getPlayer(name); }
    public static PluginManager getPluginManager() { return server.getPluginManager(); }
    public static BukkitScheduler getScheduler() { return server.getScheduler(); }
    public static ServicesManager getServicesManager() { return server.getServicesManager(); }
    public static void shutdown() { server.shutdown(); }
    public static boolean isStopping() { return server.isStopping(); }
    public static int getCurrentTick() { return server.getCurrentTick(); }
    public static boolean dispatchCommand(CommandSender sender, String commandLine) { return server.dispatchCommand(sender, commandLine); }
    public static ConsoleCommandSender getConsoleSender() { return server.getConsoleSender(); }
    public static Logger getLogger() { return server.getLogger(); }
    public static File getWorldContainer() { return server.getWorldContainer(); }
    public static BlockData createBlockData(Material material) { return server.createBlockData(material); }
    public static BlockData createBlockData(String data) { return server.createBlockData(data); }
    public static boolean addRecipe(Recipe recipe) { return server.addRecipe(recipe); }
    public static boolean removeRecipe(NamespacedKey key) { return server.removeRecipe(key); }
    public static Iterator<Recipe> recipeIterator() { return server.recipeIterator(); }
    /** Paper: a profile of that name, with the id of the online player so named (else none). */
    public static PlayerProfile createProfile(String name) {
        Player player = getPlayer(name);
        // Builds the profile itself instead of asking the server, as Paper's Bukkit.createProfile
        // does; getPlayer may match a name prefix, so only an exact, case-sensitive name match
        // gives the profile an id.
        return new CraftPlayerProfile(player != null && player.getName().equals(name) ? player.getUniqueId() : null, name);
    }
    public static Merchant createMerchant(String title) { return server.createMerchant(title); }
}
