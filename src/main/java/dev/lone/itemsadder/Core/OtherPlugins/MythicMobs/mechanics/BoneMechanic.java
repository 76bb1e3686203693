/*
 * A MythicMobs skill mechanic that shows or hides one bone of the model attached to the caster.
 * The constructor reads the bone id and the visible flag from the skill line once. Each cast then
 * looks up the caster's renderer in EmoteManager and applies the flag for every viewer the
 * renderer currently has.
 */
package dev.lone.itemsadder.Core.OtherPlugins.MythicMobs.mechanics;

import dev.lone.itemsadder.Core.OtherPlugins.MythicMobs.MythicMobsHook;

import ia.core.EmoteManager;
import ia.core.EntityRenderer;
import ia.core.RenderBone;
import ia.core.Viewer;

import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.bukkit.MythicBukkit;
import io.lumine.mythic.core.skills.SkillMechanic;

import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;

/**
 * bone{id=bone;visible=false}: hides (or shows again) that bone of the caster's model from its viewers.
 */
public class BoneMechanic extends SkillMechanic
{
    private final String id;
    private final Boolean visible;

    public BoneMechanic(MythicBukkit executor, String line, MythicLineConfig mlc)
    {
        super(executor, line, mlc);
        id = mlc.getString("id");
        visible = MythicMobsHook.getBoolean(mlc, new String[]{"visible", "v"});
    }

    @Override
    public boolean castAtEntity(LivingEntity caster, Entity target)
    {
        EntityRenderer renderer = EmoteManager.getInstance().getEntity(caster);
        RenderBone bone = renderer == null ? null : renderer.bones.get(id);
        // The cast fails and changes nothing when the caster has no model, when the model has no
        // bone with this id, or when visible is null.
        if (bone == null || visible == null)
            return false;
        for (Viewer viewer : renderer.viewers)
        {
            if (visible)
                bone.show(viewer);
            else
                bone.hide(viewer);
        }
        return true;
    }
}
