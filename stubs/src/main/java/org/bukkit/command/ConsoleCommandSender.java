// Stand-in for the Bukkit API's org.bukkit.command.ConsoleCommandSender (stubs/: not shipped with the plug-in).
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender {
}
