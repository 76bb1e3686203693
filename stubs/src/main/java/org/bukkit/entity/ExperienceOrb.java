// Stand-in for the Bukkit API's org.bukkit.entity.ExperienceOrb (stubs/: not shipped with the plug-in).
package org.bukkit.entity;

public interface ExperienceOrb extends Entity {
    int getExperience();
    void setExperience(int value);
}
