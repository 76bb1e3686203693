// Stand-in for the Bukkit API's org.bukkit.command.PluginCommand (stubs/: not shipped with the plug-in).
package org.bukkit.command;

import org.bukkit.plugin.Plugin;

public final class PluginCommand extends Command {
    private final Plugin owningPlugin;
    private CommandExecutor executor;
    private TabCompleter completer;

    public PluginCommand(String name, String usage, Plugin owner) {
        super(name, usage);
        this.owningPlugin = owner;
        this.executor = owner;
    }

    /** Runs the executor; on false the plugin.yml usage (with <command> filled in) goes to the sender. */
    @Override public boolean execute(CommandSender sender, String commandLabel, String[] args) {
        // Bukkit throws CommandException here, tests the sender's permission and wraps executor
        // errors; this stub throws IllegalStateException and does neither.
        if (!owningPlugin.isEnabled()) {
            throw new IllegalStateException("Cannot execute command '" + commandLabel + "' in plugin "
                + owningPlugin.getDescription().getFullName() + " - plugin is disabled.");
        }
        boolean success = executor.onCommand(sender, this, commandLabel, args);
        if (!success && !getUsage().isEmpty()) {
            for (String line : getUsage().replace("<command>", commandLabel).split("\n")) sender.sendMessage(line);
        }
        return success;
    }

    public Plugin getPlugin() { return owningPlugin; }
    public void setExecutor(CommandExecutor executor) { this.executor = executor == null ? owningPlugin : executor; }
    public TabCompleter getTabCompleter() { return completer; }
    public void setTabCompleter(TabCompleter completer) { this.completer = completer; }
}
