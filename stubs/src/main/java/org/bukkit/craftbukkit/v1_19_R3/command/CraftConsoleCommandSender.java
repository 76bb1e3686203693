// Stand-in for CraftBukkit's org.bukkit.craftbukkit.v1_19_R3.command.CraftConsoleCommandSender (stubs/: not shipped with the plug-in).
package org.bukkit.craftbukkit.v1_19_R3.command;

import java.util.logging.Logger;
import org.bukkit.command.ConsoleCommandSender;

/** The console: what is sent to it goes to the server log at INFO. */
public class CraftConsoleCommandSender implements ConsoleCommandSender {
    private final Logger log;

    public CraftConsoleCommandSender(Logger log) { this.log = log; }

    @Override public void sendMessage(String message) { log.info(message); }
    @Override public String getName() { return "CONSOLE"; }
    @Override public boolean hasPermission(String name) { return true; }
    @Override public boolean isOp() { return true; }
    @Override public void setOp(boolean value) { throw new UnsupportedOperationException("Cannot change operator status of server console"); }
}
