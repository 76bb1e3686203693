// Stand-in for the Bukkit API's org.bukkit.command.CommandExecutor (stubs/: not shipped with the plug-in).
package org.bukkit.command;

public interface CommandExecutor {
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
