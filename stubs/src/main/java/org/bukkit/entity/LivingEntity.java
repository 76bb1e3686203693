// Stand-in for the Bukkit API's org.bukkit.entity.LivingEntity (stubs/: not shipped with the plug-in).
package org.bukkit.entity;

import java.util.Collection;
import org.bukkit.Location;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public interface LivingEntity extends Entity {
    double getHealth();
    /** Shows the arm swing to the players around. */
    void swingMainHand();
    void swingOffHand();
    /** Location of the eyes, with the same direction. */
    Location getEyeLocation();
    /** Takes that much health, the source being who caused it. */
    void damage(double amount, Entity source);
    void setHealth(double health);
    /** Keeps the effect when there is none of its type or it is stronger, or as strong and longer. */
    boolean addPotionEffect(PotionEffect effect);
    boolean hasPotionEffect(PotionEffectType type);
    PotionEffect getPotionEffect(PotionEffectType type);
    void removePotionEffect(PotionEffectType type);
    Collection<PotionEffect> getActivePotionEffects();
}
