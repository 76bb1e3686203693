// Stand-in for MythicMobs' location targeters (stubs/: not shipped with the plug-in).
package io.lumine.mythic.core.skills;

import java.util.List;
import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;

/** The "@name{...}" of a skill line: the locations its mechanic is cast at. */
public abstract class SkillTargeter {
    public abstract List<Location> getLocations(LivingEntity caster);
}
