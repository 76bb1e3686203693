/*
 * Sends plug-in text either to the server logger at info, warning or severe level, or as chat to a
 * command sender. Every path goes through color, so '&' codes become colour codes before output,
 * and all but send add the prefix.
 */
package ia.core;

import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

/**
 * The plug-in's one logger: console lines and messages to players, with '&' colour codes.
 */
public class Messenger {
    private static final String PREFIX = "[ItemsAdder] ";

    public static void info(String message) {
        Bukkit.getLogger().info(color(PREFIX + message));
    }

    public static void warn(String message) {
        Bukkit.getLogger().warning(color(PREFIX + message));
    }

    public static void warn(String message, Throwable error) {
        Bukkit.getLogger().log(Level.WARNING, color(PREFIX + message), error);
    }

    public static void error(String message) {
        // Passes a null throwable, so the line is logged at SEVERE with no stack trace.
        error(message, null);
    }

    public static void error(String message, Throwable error) {
        Bukkit.getLogger().log(Level.SEVERE, color(PREFIX + message), error);
    }

    /**
     * Goes through the console sender as a message rather than the logger, so it carries no log
     * level.
     */
    public static void log(String message) {
        send(Bukkit.getConsoleSender(), PREFIX + message);
    }

    /**
     * Adds no prefix; the message is shown as given, after colour translation.
     */
    public static void send(CommandSender sender, String message) {
        sender.sendMessage(color(message));
    }

    private static String color(String message) {
        return ChatColor.translateAlternateColorCodes('&', message);
    }
}
