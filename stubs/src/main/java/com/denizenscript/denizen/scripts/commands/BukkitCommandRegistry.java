// Stand-in for Denizen's command registry (stubs/: not shipped with the plug-in).
package com.denizenscript.denizen.scripts.commands;

import com.denizenscript.denizencore.DenizenCore;
import com.denizenscript.denizencore.scripts.commands.AbstractCommand;
import java.util.HashMap;
import java.util.Map;

/** The script commands, by name and by class. */
public class BukkitCommandRegistry {
    public final Map<String, AbstractCommand> instances = new HashMap<>();
    public final Map<Class<? extends AbstractCommand>, AbstractCommand> classes = new HashMap<>();

    /** Makes the command (its no-argument constructor names it) and keeps it under its name. */
    public static void registerCommand(Class<? extends AbstractCommand> type) {
        try {
            AbstractCommand command = type.getConstructor().newInstance();
            DenizenCore.commandRegistry.instances.put(command.getName(), command);
            DenizenCore.commandRegistry.classes.put(type, command);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
