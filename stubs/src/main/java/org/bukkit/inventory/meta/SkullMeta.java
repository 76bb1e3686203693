// Stand-in for the Bukkit API's org.bukkit.inventory.meta.SkullMeta (stubs/: not shipped with the plug-in).
package org.bukkit.inventory.meta;

import com.destroystokyo.paper.profile.PlayerProfile;

public interface SkullMeta extends ItemMeta {
    PlayerProfile getPlayerProfile();
    void setPlayerProfile(PlayerProfile profile);
}
