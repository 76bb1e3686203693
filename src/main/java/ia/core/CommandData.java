package ia.core;

/**
 * A command of an execute_commands action, run by the player or by the console.
 */
public class CommandData {
    final String command;
    /**
     * True runs the command from the console; false runs it as the player.
     */
    final boolean asConsole;

    public CommandData(String command, boolean asConsole) {
        this.command = command;
        this.asConsole = asConsole;
    }
}
