// Stand-in for DenizenCore's main class (stubs/: not shipped with the plug-in).
package com.denizenscript.denizencore;

import com.denizenscript.denizen.scripts.commands.BukkitCommandRegistry;

public class DenizenCore {
    public static final BukkitCommandRegistry commandRegistry = new BukkitCommandRegistry();
}
