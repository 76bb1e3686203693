// Stand-in for Paper's server-side com.destroystokyo.paper.profile.CraftPlayerProfile (stubs/: not shipped with the plug-in).
package com.destroystokyo.paper.profile;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class CraftPlayerProfile implements PlayerProfile {
    private final UUID id;
    private final Set<ProfileProperty> properties = new LinkedHashSet<>();

    public CraftPlayerProfile(UUID id) { this.id = id; }

    @Override public UUID getId() { return id; }
    @Override public Set<ProfileProperty> getProperties() { return Set.copyOf(properties); }

    @Override public void setProperty(ProfileProperty property) {
        properties.removeIf(p -> p.getName().equals(property.getName()));
        properties.add(property);
    }
}
