// Stand-in for the PermissionsEx plug-in's ru.tehkode.permissions.PermissionUser (stubs/: not shipped with the plug-in).
package ru.tehkode.permissions;

import java.util.HashMap;
import java.util.Map;

/** A user's prefix and suffix per world name, null standing for all worlds; the getters give the all-worlds ones ("" when unset). */
public class PermissionUser {
    private final Map<String, String> prefixes = new HashMap<>();
    private final Map<String, String> suffixes = new HashMap<>();

    public void setPrefix(String prefix, String world) { prefixes.put(world, prefix); }
    public void setSuffix(String suffix, String world) { suffixes.put(world, suffix); }
    public String getPrefix() { return prefixes.getOrDefault(null, ""); }
    public String getSuffix() { return suffixes.getOrDefault(null, ""); }
}
