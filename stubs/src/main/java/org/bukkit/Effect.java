// Stand-in for the Bukkit API's org.bukkit.Effect (stubs/: not shipped with the plug-in).
package org.bukkit;

/** World effects (sounds and visuals) a subset of 1.19.4's. */
public enum Effect {
    CLICK1, CLICK2, BOW_FIRE, DOOR_TOGGLE, EXTINGUISH, GHAST_SHRIEK, BLAZE_SHOOT, SMOKE, STEP_SOUND, MOBSPAWNER_FLAMES,
    ENDER_SIGNAL, ANVIL_LAND, VILLAGER_PLANT_GROW
}
