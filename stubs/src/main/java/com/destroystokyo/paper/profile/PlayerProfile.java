// Stand-in for the Paper API's com.destroystokyo.paper.profile.PlayerProfile (stubs/: not shipped with the plug-in).
package com.destroystokyo.paper.profile;

import java.util.Set;
import java.util.UUID;

public interface PlayerProfile {
    UUID getId();
    Set<ProfileProperty> getProperties();
    /** Replaces the property of that name. */
    void setProperty(ProfileProperty property);
}
