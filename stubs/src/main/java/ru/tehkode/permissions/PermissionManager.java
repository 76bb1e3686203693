// Stand-in for the PermissionsEx plug-in's ru.tehkode.permissions.PermissionManager (stubs/: not shipped with the plug-in).
package ru.tehkode.permissions;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import org.bukkit.entity.Player;

/** The users, made on first use. */
public class PermissionManager {
    private final Map<UUID, PermissionUser> users = new HashMap<>();

    public PermissionUser getUser(Player player) { return users.computeIfAbsent(player.getUniqueId(), id -> new PermissionUser()); }
}
