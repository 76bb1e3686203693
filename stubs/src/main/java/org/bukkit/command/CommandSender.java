// Stand-in for the Bukkit API's org.bukkit.command.CommandSender (stubs/: not shipped with the plug-in).
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);
    String getName();
    boolean hasPermission(String name);
    boolean isOp();
    void setOp(boolean value);
}
