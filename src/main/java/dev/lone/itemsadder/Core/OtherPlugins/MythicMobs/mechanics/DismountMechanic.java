/*
 * A MythicMobs skill mechanic with no options that takes its target off a model seat through
 * EmoteManager.
 */
package dev.lone.itemsadder.Core.OtherPlugins.MythicMobs.mechanics;

import ia.core.EmoteManager;

import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.bukkit.MythicBukkit;
import io.lumine.mythic.core.skills.SkillMechanic;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;

/**
 * dismountentity: takes the target off the model seat it sits on.
 */
public class DismountMechanic extends SkillMechanic
{
    public DismountMechanic(MythicBukkit executor, String line, MythicLineConfig mlc)
    {
        super(executor, line, mlc);
    }

    @Override
    public boolean castAtEntity(LivingEntity caster, Entity target)
    {
        // Only a living target that EmoteManager reports as a passenger is removed. Any other
        // target makes the cast fail without changing anything.
        if (!(target instanceof LivingEntity passenger) || !EmoteManager.getInstance().isPassenger(passenger))
            return false;
        EmoteManager.getInstance().removePassenger(passenger);
        return true;
    }
}
