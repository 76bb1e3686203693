// Stand-in for MythicMobs' SkillMechanic (stubs/: not shipped with the plug-in).
package io.lumine.mythic.core.skills;

import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.bukkit.MythicBukkit;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;

/** What a skill line does, cast by a mob at each of the line's targets (entities or locations); false when it did nothing. */
public abstract class SkillMechanic {
    protected SkillMechanic(MythicBukkit executor, String line, MythicLineConfig config) { }
    public boolean castAtEntity(LivingEntity caster, Entity target) { return false; }
    public boolean castAtLocation(LivingEntity caster, Location target) { return false; }
}
