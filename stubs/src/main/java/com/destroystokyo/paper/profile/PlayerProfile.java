// Stand-in for the Paper API's com.destroystokyo.paper.profile.PlayerProfile (stubs/: not shipped with the plug-in).
package com.destroystokyo.paper.profile;

import java.util.UUID;

public interface PlayerProfile {
    /** Null when no player of its name is known. */
    UUID getId();
    String getName();
}
