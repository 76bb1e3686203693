/*
 * Plugs ItemsAdder into MythicMobs by listening to its skill load events. Mechanics named
 * customentity, bone, mountentity and dismountentity, a bone targeter, and drops whose key is a
 * custom item id are built from ItemsAdder classes and registered on the event. The listener is a
 * lazy singleton registered through EventBus. The static helpers read optional values from a skill
 * line and give null, rather than a default, when a key is absent.
 */
package dev.lone.itemsadder.Core.OtherPlugins.MythicMobs;

import dev.lone.itemsadder.Core.OtherPlugins.MythicMobs.drops.CustomItemDrop;
import dev.lone.itemsadder.Core.OtherPlugins.MythicMobs.mechanics.BoneMechanic;
import dev.lone.itemsadder.Core.OtherPlugins.MythicMobs.mechanics.CustomEntityMechanic;
import dev.lone.itemsadder.Core.OtherPlugins.MythicMobs.mechanics.DismountMechanic;
import dev.lone.itemsadder.Core.OtherPlugins.MythicMobs.mechanics.MountMechanic;
import dev.lone.itemsadder.Core.OtherPlugins.MythicMobs.targeters.BoneTargeter;

import ia.core.CoreServices;
import ia.core.CustomItem;
import ia.core.EventBus;

import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.bukkit.events.MythicDropLoadEvent;
import io.lumine.mythic.bukkit.events.MythicMechanicLoadEvent;
import io.lumine.mythic.bukkit.events.MythicTargeterLoadEvent;
import io.lumine.mythic.core.skills.SkillMechanic;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;

public class MythicMobsHook implements Listener
{
    private static MythicMobsHook instance;

    public static MythicMobsHook inst()
    {
        if (instance == null) instance = new MythicMobsHook();
        return instance;
    }

    public void register(Plugin plugin)
    {
        // Registers the singleton from inst() rather than this, so calling it on any instance
        // registers the shared listener.
        EventBus.register(inst(), plugin);
    }

    public static void reload()
    {
        // Does nothing until inst() has created the singleton. After that it runs the mythicmobs
        // reload command from the console.
        if (instance != null)
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "mythicmobs reload");
    }

    public void unregister()
    {
        if (instance != null)
            EventBus.unregister(instance);
    }

    @EventHandler
    public void onMythicMechanicLoad(MythicMechanicLoadEvent event)
    {
        SkillMechanic mechanic = null;
        // The name is lower-cased, so "Bone" and "BONE" both match "bone". Any other name leaves
        // mechanic null, and nothing is registered for it.
        switch (event.getMechanicName().toLowerCase())
        {
            case "customentity":
                mechanic = new CustomEntityMechanic(event.getContainer(), event.getConfig().getLine(), event.getConfig());
                break;
            case "bone":
                mechanic = new BoneMechanic(event.getContainer(), event.getConfig().getLine(), event.getConfig());
                break;
            case "mountentity":
                mechanic = new MountMechanic(event.getContainer(), event.getConfig().getLine(), event.getConfig());
                break;
            case "dismountentity":
                mechanic = new DismountMechanic(event.getContainer(), event.getConfig().getLine(), event.getConfig());
                break;
        }

        if (mechanic != null)
            event.register(mechanic);
    }

    @EventHandler
    public void onMythicDropLoad(MythicDropLoadEvent event)
    {
        // The drop's key is looked up as a custom item id. A key such as "my_pack:my_item" that
        // names a custom item registers a CustomItemDrop, and other keys are ignored.
        CustomItem customItem = CoreServices.get().getCustomItem(event.getConfig().getKey());
        if (customItem != null)
            event.register(new CustomItemDrop(event.getConfig(), event.getContainer().getLine(), customItem));
    }

    @EventHandler
    public void onMythicTargeterLoad(MythicTargeterLoadEvent event)
    {
        BoneTargeter targeter = null;
        // Lower-cased like mechanic names; only "bone" yields a targeter.
        switch (event.getTargeterName().toLowerCase())
        {
            case "bone":
                targeter = new BoneTargeter(event.getConfig());
                break;
        }

        if (targeter != null)
            event.register(targeter);
    }

    public static boolean hasProp(MythicLineConfig config, String key)
    {
        // A key counts as present only when getString returns non-null for it.
        return config.getString(key) != null;
    }

    public static Integer getInteger(MythicLineConfig config, String key)
    {
        // Returns null when the key is absent, so callers can tell a missing value apart from 0.
        if (hasProp(config, key))
            return config.getInteger(key);
        return null;
    }

    public static Boolean getBoolean(MythicLineConfig config, String key)
    {
        if (hasProp(config, key))
            return config.getBoolean(key);
        return null;
    }

    public static Integer getInteger(MythicLineConfig config, String[] keys)
    {
        // Tries the keys in order, and the first one present wins. For example, with keys {"a",
        // "b"} where only "b" is set, b's value is returned. If none is present the result is
        // null.
        for (String key : keys)
        {
            Integer v = getInteger(config, key);
            if (v != null) return v;
        }
        return null;
    }

    public static Boolean getBoolean(MythicLineConfig config, String[] keys)
    {
        for (String key : keys)
        {
            Boolean v = getBoolean(config, key);
            if (v != null) return v;
        }
        return null;
    }
}
