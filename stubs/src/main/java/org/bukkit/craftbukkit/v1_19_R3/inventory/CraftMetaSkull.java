// Stand-in for CraftBukkit's org.bukkit.craftbukkit.v1_19_R3.inventory.CraftMetaSkull (stubs/: not shipped with the plug-in).
package org.bukkit.craftbukkit.v1_19_R3.inventory;

import com.destroystokyo.paper.profile.PlayerProfile;
import java.util.Objects;
import org.bukkit.inventory.meta.SkullMeta;

/** The meta of a player head: its owner's profile (id and name). */
public class CraftMetaSkull extends CraftMetaItem implements SkullMeta {
    private PlayerProfile profile;

    @Override public PlayerProfile getPlayerProfile() { return profile; }
    @Override public void setPlayerProfile(PlayerProfile profile) { this.profile = profile; }
    @Override public boolean isEmpty() { return super.isEmpty() && profile == null; }
    @Override public CraftMetaSkull clone() { return (CraftMetaSkull) super.clone(); }
    @Override public boolean equals(Object o) { return super.equals(o) && o instanceof CraftMetaSkull s && Objects.equals(profile, s.profile); }
    @Override public int hashCode() { return Objects.hash(super.hashCode(), profile); }
}
