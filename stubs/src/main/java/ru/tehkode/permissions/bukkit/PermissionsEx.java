// Stand-in for the PermissionsEx plug-in's main class (stubs/: not shipped with the plug-in).
package ru.tehkode.permissions.bukkit;

import org.bukkit.plugin.java.JavaPlugin;
import ru.tehkode.permissions.PermissionManager;

/** Holds the permission manager while enabled. */
public class PermissionsEx extends JavaPlugin {
    private static PermissionManager manager;

    @Override public void onEnable() { manager = new PermissionManager(); }
    @Override public void onDisable() { manager = null; }

    /** The manager of the enabled plug-in; an error when PermissionsEx is not enabled. */
    public static PermissionManager getPermissionManager() {
        if (manager == null) throw new IllegalStateException("PermissionsEx is not enabled");
        return manager;
    }
}
