/*
 * Resolves particle names to Bukkit Particle values using the v1_19_R1 classes it imports. At
 * class load it reads each CraftParticle constant's MinecraftKey through the field
 * FieldAccess.findField locates, and maps the string from key.a() to the Particle of the same
 * constant name. parseParticle tries the enum name first and falls back to that map.
 */
package ia.nms.particle.impl;

import dev.lone.LoneLibs.nbt.nbtapi.utils.MinecraftVersion;

import ia.core.EnumUtils;
import ia.core.Messenger;
import ia.nms.reflect.FieldAccess;
import ia.nms.particle.ParticleParser;

import java.lang.reflect.Field;
import java.util.HashMap;

import net.minecraft.resources.MinecraftKey;

import org.bukkit.Particle;
import org.bukkit.craftbukkit.v1_19_R1.CraftParticle;

public class v1_19_R1_2 implements ParticleParser
{
    static HashMap particlesByKey;
    
    static {
        // If no key field is found, the map stays empty and only enum names resolve.
        v1_19_R1_2.particlesByKey = new HashMap();
        final Field keyField = FieldAccess.findField(CraftParticle.class, MinecraftKey.class);
        if (keyField != null) {
            for (final CraftParticle particle : CraftParticle.values()) {
                final MinecraftKey key = (MinecraftKey)FieldAccess.getFieldValue(keyField, particle);
                v1_19_R1_2.particlesByKey.put(key.a(), Particle.valueOf(particle.name()));
            }
        }
        else {
            Messenger.log("Failed to initialize Particles implementation for " + MinecraftVersion.getVersion().name());
        }
    }
    
    @Override
    public Particle parseParticle(final String particleString) {
        // Every "minecraft:" occurrence is removed, so "minecraft:flame" becomes "flame"; a name
        // that neither lookup finds returns null.
        final String value = particleString.replace("minecraft:", "");
        Particle particle = EnumUtils.getEnum(value, Particle.class, null);
        if (particle != null) {
            return particle;
        }
        particle = (Particle)v1_19_R1_2.particlesByKey.get(value);
        return particle;
    }
}
