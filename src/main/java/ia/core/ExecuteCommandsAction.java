package ia.core;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/**
 * Runs a command as the player or as the console; {player} is replaced by the player's name.
 */
public class ExecuteCommandsAction extends ItemAction {
    final CommandData command;

    public ExecuteCommandsAction(CommandData command) {
        this.command = command;
    }

    @Override
    public void run(Player player, ItemStack item, Event event) {
        // Every "{player}" is replaced, literally, not as a regex.
        String line = command.command.replace("{player}", player.getName());
        // dispatchCommand takes the command without its slash, so one leading slash is dropped.
        Bukkit.dispatchCommand(command.asConsole ? Bukkit.getConsoleSender() : player, line.startsWith("/") ? line.substring(1) : line);
    }
}
