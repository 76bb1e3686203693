/*
 * A MythicMobs skill mechanic that seats its target on the caster's model through EmoteManager.
 * The optional seat index is read once from the skill line. Each cast either lets EmoteManager
 * pick the seat or checks the requested one first.
 */
package dev.lone.itemsadder.Core.OtherPlugins.MythicMobs.mechanics;

import dev.lone.itemsadder.Core.OtherPlugins.MythicMobs.MythicMobsHook;

import ia.core.EmoteManager;
import ia.core.EntityRenderer;

import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.bukkit.MythicBukkit;
import io.lumine.mythic.core.skills.SkillMechanic;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;

/**
 * mountentity{seat=N}: seats the target on the caster's model, on its seat N (counted from 0), else on
 * the first free one.
 */
public class MountMechanic extends SkillMechanic
{
    private final Integer seat;

    public MountMechanic(MythicBukkit executor, String line, MythicLineConfig mlc)
    {
        super(executor, line, mlc);
        seat = MythicMobsHook.getInteger(mlc, new String[]{"seat", "s"});
    }

    @Override
    public boolean castAtEntity(LivingEntity caster, Entity target)
    {
        EmoteManager models = EmoteManager.getInstance();
        EntityRenderer renderer = models.getEntity(caster);
        if (renderer == null || !(target instanceof LivingEntity passenger))
            return false;
        // With no seat option, mountPassenger on the whole renderer chooses the seat.
        if (seat == null)
            return models.mountPassenger(passenger, renderer);
        // Example: seat=2 on a model with two seats (indexes 0 and 1) fails the size check, so the
        // cast returns false before get is reached; an occupied seat also fails.
        return seat < renderer.seats.size() && !renderer.seats.get(seat).isOccupied() && models.mountPassenger(passenger, renderer.seats.get(seat));
    }
}
