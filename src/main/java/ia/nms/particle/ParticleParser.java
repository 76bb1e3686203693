package ia.nms.particle;

import org.bukkit.Particle;

/**
 * One implementation per revision through NmsAdapter; null on a revision without one.
 */
public interface ParticleParser {
    /**
     * The particle of that Bukkit name or registry key ("FLAME", "minecraft:flame"), else null.
     */
    Particle parseParticle(String name);
}
