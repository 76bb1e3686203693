/*
 * A MythicMobs skill mechanic that attaches a custom entity model to the caster. The model id is
 * read once from the skill line, and each cast asks EmoteManager to attach it.
 */
package dev.lone.itemsadder.Core.OtherPlugins.MythicMobs.mechanics;

import ia.core.EmoteManager;

import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.bukkit.MythicBukkit;
import io.lumine.mythic.core.skills.SkillMechanic;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;

/**
 * customentity{id=namespace:model}: puts that custom entity model on the caster, which it hides.
 */
public class CustomEntityMechanic extends SkillMechanic
{
    private final String id;

    public CustomEntityMechanic(MythicBukkit executor, String line, MythicLineConfig mlc)
    {
        super(executor, line, mlc);
        id = mlc.getString("id");
    }

    @Override
    public boolean castAtEntity(LivingEntity caster, Entity target)
    {
        // The cast counts as done only when attachEntity returns a renderer; a null result makes
        // it fail.
        return EmoteManager.getInstance().attachEntity(id, caster, true) != null;
    }
}
