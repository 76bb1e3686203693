/*
 * Reads the cave_decorators section of a config file and builds CaveDecorator entries. Each entry
 * is attached to the CaveDecoratorPopulator of every loaded world that its "worlds" list names,
 * either exactly or by a prefix ending in *. A decorator adds a SURFACE or CEILING position to the
 * shared rules, and for ceiling decorators an air block below always counts as a valid bottom.
 * Populators created during load start receiving chunk events only once registerAll hooks them
 * into the event bus. After the unsupported-version warning has been printed, later loads do
 * nothing.
 */
package ia.core;

import dev.lone.itemsadder.Main;

import java.util.Iterator;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.configuration.ConfigurationSection;

import ia.nms.compat.ServerCompatibility;

public class CaveDecorator extends AbstractDecorator {
    public final DecoratorPosition position;
    /**
     * Static flag: once true, every later load call returns at once, so the version warning
     * appears a single time.
     */
    public static boolean unsupportedWarned = false;

    public CaveDecorator(CustomBlock type, int amount, int maxY, int minY, double chance, DecoratorPosition position) {
        super(type, amount, maxY, minY, chance);
        this.position = position;
    }

    @Deprecated
    public static void load(ConfigFile config) {
        if (!unsupportedWarned) {
            CoreServices services = CoreServices.get();
            String configNamespace = config.getString("info.namespace");
            // Each entry is used as a key under cave_decorators. A null result means the file has
            // no such list, and then at most a debug info line is logged.
            List cleanListIDs = config.getList("cave_decorators");
            if (cleanListIDs != null) {
                if (!ServerCompatibility.isAtLeast1_17_R1) {
                    Messenger.warn("Cave decorators are supported only on Spigot 1.17+.");
                    unsupportedWarned = true;
                } else {
                    Iterator idIterator = cleanListIDs.iterator();

                    // This loop body runs once: after the inner loop drains the key iterator, it
                    // returns.
                    while(true) {
                        while(idIterator.hasNext()) {
                            String s = (String)idIterator.next();
                            ConfigurationSection section = config.getSection("cave_decorators." + s);
                            // Keys without a matching section are skipped silently.
                            if (section == null) {
                                continue;
                            }
                            // When the enabled key is missing, it defaults to true.
                            if (!section.getBoolean("enabled", true)) {
                                if (Main.config.isDebugEnabled("debug.cave-decorators.log-loading-disabled")) {
                                    Messenger.info("    Ignored disabled cave decorator: " + s + ", namespace: " + configNamespace);
                                }
                            } else {
                                int worldsRegistered = 0;
                                Iterator worldIterator = Bukkit.getWorlds().iterator();

                                while(worldIterator.hasNext()) {
                                    World w = (World)worldIterator.next();
                                    boolean validWorld = false;
                                    // A world matches if its name is listed exactly, or if an
                                    // entry ends in * and the name starts with the text before it.
                                    // For example, "mine_*" matches "mine_1".
                                    if (!section.getStringList("worlds").contains(w.getName())) {
                                        Iterator patternIterator = section.getStringList("worlds").iterator();

                                        while(patternIterator.hasNext()) {
                                            String wildcard = (String)patternIterator.next();
                                            if (wildcard.endsWith("*")) {
                                                String worldPrefix = wildcard.substring(0, wildcard.length() - 1);
                                                if (w.getName().startsWith(worldPrefix)) {
                                                    validWorld = true;
                                                    break;
                                                }
                                            }
                                        }
                                    } else {
                                        validWorld = true;
                                    }

                                    if (validWorld) {
                                        // The count is raised before the block and position
                                        // checks, so a decorator with an unknown block still
                                        // counts its matching worlds and never reaches the
                                        // no-world warning.
                                        ++worldsRegistered;
                                        CaveDecoratorPopulator decoratorPopulator = null;
                                        // The scan reuses the populator already kept for this
                                        // world. It runs to the end, so the last match wins, and a
                                        // populator whose world reference was cleared never
                                        // matches.
                                        Iterator populatorIterator = services.caveDecoratorPopulators.iterator();

                                        while(populatorIterator.hasNext()) {
                                            CaveDecoratorPopulator pop = (CaveDecoratorPopulator)populatorIterator.next();
                                            if (w.equals(pop.world.get())) {
                                                decoratorPopulator = pop;
                                            }
                                        }

                                        if (decoratorPopulator == null) {
                                            // The new populator is created and stored even if the
                                            // block or position below then fails to load, which
                                            // leaves an empty populator for this world.
                                            decoratorPopulator = new CaveDecoratorPopulator(w);
                                            services.caveDecoratorPopulators.add(decoratorPopulator);
                                        }

                                        // The block and position are resolved inside the world
                                        // loop, so a bad value is warned about once for each
                                        // matching world.
                                        CustomBlock block = services.getCustomBlock(section.getString("block"));
                                        if (block == null) {
                                            Messenger.warn("&cCave decorator &6" + s + " &cfailed to load. Unknown block &6" + section.getString("block") + "&c. &6File: " + config.getFileName());
                                        } else {
                                            // The position name is upper-cased, with "" used when
                                            // the key is missing. The null passed as the last
                                            // argument is the fallback, and a null result is
                                            // reported as an unknown position.
                                            DecoratorPosition position = (DecoratorPosition)EnumUtils.getEnum(section.getString("position", "").toUpperCase(), DecoratorPosition.class, null);
                                            if (position == null) {
                                                Messenger.warn("&cCave decorator &6" + s + " &cfailed to load. Unknown 'position' &6" + section.getString("position") + "&c. &6File: " + config.getFileName());
                                            } else {
                                                // Missing numeric keys arrive as 0. A null return
                                                // means the populator is disabled or min_height was
                                                // not below max_height, and then biomes and bottom
                                                // blocks are not read.
                                                CaveDecorator decorator = decoratorPopulator.addDecorator(config, s, block, section.getInt("amount"), section.getInt("max_height"), section.getInt("min_height"), section.getDouble("chance"), position);
                                                if (decorator != null) {
                                                    String biome;
                                                    Iterator entryIterator;
                                                    if (section.contains("biomes")) {
                                                        entryIterator = section.getStringList("biomes").iterator();

                                                        while(entryIterator.hasNext()) {
                                                            biome = (String)entryIterator.next();
                                                            // Unknown biome names are skipped with a warning; names
                                                            // are upper-cased to match the enum constants.
                                                            if (EnumUtils.isEnumValue(biome.toUpperCase(), Biome.class)) {
                                                                decorator.addBiome(Biome.valueOf(biome.toUpperCase()));
                                                            } else {
                                                                Messenger.warn("&cCave decorator &6" + s + "&c: unknown biome &6" + biome + "&c. &6File: " + config.getFileName());
                                                            }
                                                        }
                                                    }

                                                    if (section.contains("bottom_blocks")) {
                                                        entryIterator = section.getStringList("bottom_blocks").iterator();

                                                        while(entryIterator.hasNext()) {
                                                            // The variable named biome is reused here for
                                                            // material names. Unknown materials are dropped
                                                            // without a warning.
                                                            biome = (String)entryIterator.next();
                                                            if (EnumUtils.isEnumValue(biome.toUpperCase(), Material.class)) {
                                                                decorator.addBottomBlock(Material.valueOf(biome.toUpperCase()));
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                                // This debug option defaults to true here. The message quotes the
                                // world name only when exactly one world was listed.
                                if (worldsRegistered == 0 && Main.config.isDebugEnabled("debug.cave-decorators.log-loading-no-world", true)) {
                                    List worldList = section.getStringList("worlds");
                                    if (worldList.size() != 1) {
                                        Messenger.warn("&cCave decorator &6" + s + " &cfailed to load. No world matched. Maybe wrong names or they don't exists. &6File: " + config.getFileName());
                                    } else {
                                        Messenger.warn("&cCave decorator &6" + s + " &cfailed to load. No world matched &6" + (String)worldList.get(0) + "&c. Maybe wrong name or it doesn't exists. &6File: " + config.getFileName());
                                    }
                                }
                            }
                        }

                        return;
                    }
                }
            } else if (Main.config.isDebugEnabled("debug.cave-decorators.log-loading-no-populators")) {
                Messenger.info(ChatColor.YELLOW + "    No cave_decorators found in file " + config.getFileName());
            }
        }

    }

    @Override
    public boolean isValidBottom(Material below) {
        if (this.bottomBlocks.size() == 0) {
            return true;
        } else {
            // For CEILING, air, cave air or void air below is accepted because the block hangs
            // from above. Any other material must be listed, and an empty list accepts anything.
            return this.position == DecoratorPosition.CEILING && (below == Material.AIR || below == Material.CAVE_AIR || below == Material.VOID_AIR) ? true : this.bottomBlocks.contains(below);
        }
    }

    /**
     * Hooks every cave populator collected by load into the event bus. Decorators added to an
     * already registered populator are picked up, because each event iterates the current list.
     */
    public static void registerAll() {
        Iterator iterator = CoreServices.get().caveDecoratorPopulators.iterator();

        while(iterator.hasNext()) {
            CaveDecoratorPopulator decoratorPopulator = (CaveDecoratorPopulator)iterator.next();
            decoratorPopulator.registerAll();
        }

    }
}
