// Stand-in for Paper's server-side com.destroystokyo.paper.profile.CraftPlayerProfile (stubs/: not shipped with the plug-in).
package com.destroystokyo.paper.profile;

import java.util.UUID;

public class CraftPlayerProfile implements PlayerProfile {
    private final UUID id;
    private final String name;

    public CraftPlayerProfile(UUID id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override public UUID getId() { return id; }
    @Override public String getName() { return name; }
}
