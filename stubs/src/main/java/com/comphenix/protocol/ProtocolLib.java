// Stand-in for the ProtocolLib plug-in's main class (stubs/: not shipped with the plug-in).
package com.comphenix.protocol;

import org.bukkit.plugin.java.JavaPlugin;

/** The packet library plug-in: its protocol manager exists while it is enabled. */
public class ProtocolLib extends JavaPlugin {
    /**
     * Made on enable in this stub; ProtocolLib builds its manager on load.
     */
    @Override public void onEnable() { ProtocolLibrary.manager = new ProtocolManager(); }
    @Override public void onDisable() { ProtocolLibrary.manager = null; }
}
