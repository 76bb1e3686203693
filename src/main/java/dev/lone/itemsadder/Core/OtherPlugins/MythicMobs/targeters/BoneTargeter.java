/*
 * A MythicMobs targeter that yields at most one location: where a named bone of the caster's model
 * is now. The bone id is read once from the targeter line.
 */
package dev.lone.itemsadder.Core.OtherPlugins.MythicMobs.targeters;

import ia.core.EmoteManager;
import ia.core.EntityRenderer;
import ia.core.RenderBone;

import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.core.skills.SkillTargeter;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;

/**
 * @bone{id=bone}: where that bone of the caster's model is; nothing when the caster has no such bone.
 */
public class BoneTargeter extends SkillTargeter
{
    private final String id;

    public BoneTargeter(MythicLineConfig mlc)
    {
        id = mlc.getString("id");
    }

    @Override
    public List<Location> getLocations(LivingEntity caster)
    {
        EntityRenderer renderer = EmoteManager.getInstance().getEntity(caster);
        RenderBone bone = renderer == null ? null : renderer.bones.get(id);
        // The place is cloned, so a skill that changes the returned location leaves the bone's own
        // place as it was; the empty list targets nothing.
        return bone == null ? List.of() : List.of(bone.place.clone());
    }
}
