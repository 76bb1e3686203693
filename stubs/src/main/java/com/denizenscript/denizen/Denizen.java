// Stand-in for the Denizen plug-in's main class (stubs/: not shipped with the plug-in).
package com.denizenscript.denizen;

import com.denizenscript.denizencore.DenizenCore;
import com.denizenscript.denizencore.exceptions.InvalidArgumentsException;
import com.denizenscript.denizencore.exceptions.InvalidArgumentsRuntimeException;
import com.denizenscript.denizencore.objects.Mechanism;
import com.denizenscript.denizencore.objects.ObjectTag;
import com.denizenscript.denizencore.objects.core.ElementTag;
import com.denizenscript.denizencore.scripts.ScriptEntry;
import com.denizenscript.denizencore.scripts.commands.AbstractCommand;
import com.denizenscript.denizencore.tags.Attribute;
import com.denizenscript.denizencore.utilities.debugging.Debug;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.bukkit.plugin.java.JavaPlugin;

/** Runs script lines on objects given as definitions <[0]>, <[1]>...; errors are echoed to the log. */
public class Denizen extends JavaPlugin {
    /**
     * A tag "<[N].name>" gives the tag's value on definition N (null when it fails); "adjust <[N]> name:value"
     * runs that mechanism on it; else the command of that name with the words after it as arguments.
     */
    public static String execute(String line, ObjectTag... definitions) {
        Matcher tag = Pattern.compile("<\\[(\\d+)]\\.(\\w+)>").matcher(line);
        if (tag.matches()) {
            ObjectTag object = definitions[Integer.parseInt(tag.group(1))];
            ObjectTag value = object.getProcessor().getObjectAttribute(object, new Attribute(tag.group(2)));
            return value == null ? null : value.identify();
        }
        String[] words = line.split(" ");
        if (words[0].equals("adjust")) {
            ObjectTag object = definitions[Integer.parseInt(words[1].replaceAll("\\D", ""))];
            String[] mechanism = words[2].split(":", 2);
            object.getProcessor().adjust(object, new Mechanism(mechanism[0], new ElementTag(mechanism[1])));
            return object.identify();
        }
        AbstractCommand command = DenizenCore.commandRegistry.instances.get(words[0]);
        if (command == null) {
            Debug.echoError("Unknown command '" + words[0] + "'");
            return null;
        }
        ScriptEntry entry = new ScriptEntry(Arrays.asList(words).subList(1, words.length));
        try {
            command.checkArguments(words.length - 1);
            command.parseArgs(entry);
            command.execute(entry);
        } catch (InvalidArgumentsException | InvalidArgumentsRuntimeException e) {
            Debug.echoError(e.getMessage());
        }
        return null;
    }
}
