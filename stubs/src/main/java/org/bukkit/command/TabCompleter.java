// Stand-in for the Bukkit API's org.bukkit.command.TabCompleter (stubs/: not shipped with the plug-in).
package org.bukkit.command;

import java.util.List;

public interface TabCompleter {
    List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args);
}
