// Stand-in for DenizenCore's Debug (stubs/: not shipped with the plug-in).
package com.denizenscript.denizencore.utilities.debugging;

import com.denizenscript.denizencore.scripts.ScriptEntry;
import java.util.Arrays;
import java.util.logging.Logger;
import org.bukkit.Bukkit;

/** Script output, in the Denizen plug-in's log. */
public class Debug {
    public static void report(ScriptEntry entry, String name, Object... values) {
        log().info("+> Executing '" + name + "': " + String.join(" ", Arrays.stream(values).map(String::valueOf).toList()));
    }

    public static void echoError(String message) { log().severe("ERROR! " + message); }

    private static Logger log() { return Bukkit.getPluginManager().getPlugin("Denizen").getLogger(); }
}
