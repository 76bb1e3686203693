// Stand-in for CraftBukkit's org.bukkit.craftbukkit.v1_19_R3.entity.CraftLivingEntity (stubs/: not shipped with the plug-in).
package org.bukkit.craftbukkit.v1_19_R3.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.world.entity.EntityLiving;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/** Health (20 at most) and potion effects that wear off with the server's ticks. */
public abstract class CraftLivingEntity extends CraftEntity implements LivingEntity {
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    private double health = 20;

    protected CraftLivingEntity(UUID uniqueId, Location location) {
        super(uniqueId, location);
    }

    @Override public EntityLiving getHandle() { return (EntityLiving) super.getHandle(); }
    @Override protected net.minecraft.world.entity.Entity createHandle() { return new EntityLiving(this); }

    @Override public double getHealth() { return health; }
    @Override public void swingMainHand() { swing("main"); }
    @Override public void swingOffHand() { swing("off"); }

    private void swing(String hand) {
        getWorld().getPlayers().stream().filter(p -> p.getLocation().distance(getLocation()) <= 64)
            .forEach(p -> ((CraftPlayer) p).receive("animation " + getName() + " swings " + hand + " hand"));
    }
    /** Eyes at a player's height, 1.62 above the feet. */
    @Override public Location getEyeLocation() { return getLocation().add(0, 1.62, 0); }

    /** Health goes down (not below 0); a mob with none left dies. */
    @Override public void damage(double amount, Entity source) {
        // No damage event is fired, and a player left at 0 health does not die, unlike the game.
        health = Math.max(0, health - amount);
        if (health == 0 && !(this instanceof CraftPlayer)) die();
    }

    /** Fires EntityDeathEvent and removes the entity. */
    public void die() {
        // The drop list is always empty, where the game fills it with the entity's drops.
        Bukkit.getPluginManager().callEvent(new EntityDeathEvent(this, new ArrayList<>()));
        remove();
    }

    @Override public void setHealth(double health) {
        // The bound is fixed at 20, where the game checks against the entity's max-health
        // attribute.
        if (health < 0 || health > 20) throw new IllegalArgumentException("Health must be between 0 and 20, but was " + health);
        this.health = health;
    }

    @Override public synchronized boolean addPotionEffect(PotionEffect effect) {
        PotionEffect old = effects.get(effect.getType());
        if (old == null || effect.getAmplifier() > old.getAmplifier()
            || effect.getAmplifier() == old.getAmplifier() && effect.getDuration() > old.getDuration()) {
            effects.put(effect.getType(), effect);
        }
        return true;
    }

    @Override public synchronized boolean hasPotionEffect(PotionEffectType type) { return effects.containsKey(type); }
    @Override public synchronized PotionEffect getPotionEffect(PotionEffectType type) { return effects.get(type); }
    @Override public synchronized void removePotionEffect(PotionEffectType type) { effects.remove(type); }
    @Override public synchronized Collection<PotionEffect> getActivePotionEffects() { return List.copyOf(effects.values()); }

    /** One tick: every effect lasts one tick less and ends at 0. */
    public synchronized void tick() {
        effects.replaceAll((t, e) -> new PotionEffect(t, e.getDuration() - 1, e.getAmplifier()));
        effects.values().removeIf(e -> e.getDuration() <= 0);
    }
}
