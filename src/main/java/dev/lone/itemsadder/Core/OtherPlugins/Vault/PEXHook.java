/*
 * Adapts PermissionsEx to the GenericVault prefix and suffix methods. The constructor fetches the
 * PermissionsEx permission manager into a static field. Each getter and setter looks up the
 * player's PermissionUser through that field and reads or writes its prefix or suffix. If fetching
 * the manager throws, only a warning is logged and the field keeps whatever value it had before.
 */
package dev.lone.itemsadder.Core.OtherPlugins.Vault;

import ia.core.Messenger;

import org.bukkit.entity.Player;

import ru.tehkode.permissions.PermissionManager;
import ru.tehkode.permissions.PermissionUser;
import ru.tehkode.permissions.bukkit.PermissionsEx;

public class PEXHook extends GenericVault {

    /**
     * Static, so every instance shares it, and each constructor call overwrites it.
     */
    private static PermissionManager perms;
    private static PEXHook instance;

    public PEXHook() {
        try {
            perms = PermissionsEx.getPermissionManager();
        } catch (Exception ex) {
            Messenger.warn("Failed to hook PermissionsEx. ItemsAdder supports PEX 1.23.4");
        }
    }

    /**
     * Builds the instance on the first call and returns the same one afterwards, so the manager
     * lookup normally runs once.
     */
    public static PEXHook inst() {
        if (instance == null)
            instance = new PEXHook();
        return instance;
    }

    @Override
    public void setPlayerPrefix(Player player, String prefix) {
        PermissionUser permissionUser = perms.getUser(player);
        permissionUser.setPrefix(prefix, null);
    }

    @Override
    public void setPlayerSuffix(Player player, String suffix) {
        PermissionUser permissionUser = perms.getUser(player);
        permissionUser.setSuffix(suffix, null);
    }

    @Override
    public String getPlayerPrefix(Player player) {
        PermissionUser permissionUser = perms.getUser(player);
        return permissionUser.getPrefix();
    }

    @Override
    public String getPlayerSuffix(Player player) {
        PermissionUser permissionUser = perms.getUser(player);
        return permissionUser.getSuffix();
    }
}
