/*
 * A decorator type whose static load reads a config file's surface_decorators section and
 * registers each valid entry with per-world populators, kept in a shared list from CoreServices.
 * Entries that are disabled or name an unknown custom block are skipped. Unknown biomes are warned
 * about and dropped, while unknown bottom block materials are dropped silently. The decorator
 * itself comes from the populator's addDecorator; when that returns null, no biomes or bottom
 * blocks are attached.
 */
package ia.core;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.configuration.ConfigurationSection;

/**
 * A block decorator placed on the top block of new chunks.
 */
public class SurfaceDecorator extends AbstractDecorator {
    public SurfaceDecorator(CustomBlock type, int amount, int maxY, int minY, double chance) {
        super(type, amount, maxY, minY, chance);
    }

    /**
     * Reads the file's surface_decorators: each enabled one goes to the populator of every loaded
     * world its worlds list names (exactly, or by a prefix ending in *), one populator per world.
     */
    public static void load(ConfigFile config) {
        List<SurfaceDecoratorPopulator> populators = CoreServices.get().surfaceDecoratorPopulators;
        for (String key : ConfigFile.getChildKeys(config.getSection("surface_decorators"))) {
            ConfigurationSection section = config.getSection("surface_decorators." + key);
            // The block is looked up before the enabled check, so a disabled entry naming an
            // unknown block gets no warning.
            CustomBlock block = CoreServices.get().getCustomBlock(section.getString("block"));
            if (!section.getBoolean("enabled", true)) {
                continue;
            } else if (block == null) {
                Messenger.warn("&cSurface decorator &6" + key + " &cfailed to load. Unknown block &6" + section.getString("block") + "&c. &6File: " + config.getFileName());
                continue;
            }
            List<Biome> biomes = new ArrayList<>();
            for (String biome : section.getStringList("biomes")) {
                // Names are upper-cased first, so "plains" matches PLAINS.
                if (EnumUtils.isEnumValue(biome.toUpperCase(), Biome.class)) {
                    biomes.add(Biome.valueOf(biome.toUpperCase()));
                } else {
                    Messenger.warn("&cSurface decorator &6" + key + "&c: unknown biome &6" + biome + "&c. &6File: " + config.getFileName());
                }
            }
            List<String> worlds = section.getStringList("worlds");
            // Only worlds loaded at this point are considered.
            for (World world : Bukkit.getWorlds()) {
                // A world passes when its exact name is listed, or when a listed entry ending in *
                // is a prefix of its name. For example, "world*" matches "world" and
                // "world_nether", and a lone "*" matches every world.
                if (!worlds.contains(world.getName()) && worlds.stream().noneMatch(w -> w.endsWith("*") && world.getName().startsWith(w.substring(0, w.length() - 1)))) {
                    continue;
                } else if (!SurfaceDecoratorPopulator.containsWorld(populators, world)) {
                    populators.add(new SurfaceDecoratorPopulator(world));
                }
                SurfaceDecoratorPopulator populator = populators.stream().filter(p -> p.world == world).findFirst().get();
                // Missing numeric keys read as 0.
                SurfaceDecorator decorator = populator.addDecorator(key, block, section.getInt("amount"), section.getInt("max_height"), section.getInt("min_height"), section.getDouble("chance"));
                if (decorator != null) {
                    biomes.forEach(decorator::addBiome);
                    section.getStringList("bottom_blocks").stream().filter(b -> EnumUtils.isEnumValue(b.toUpperCase(), Material.class)).forEach(b -> decorator.addBottomBlock(Material.valueOf(b.toUpperCase())));
                }
            }
        }
    }
}
