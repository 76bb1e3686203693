// Stand-in for the MythicMobs plug-in's main class (stubs/: not shipped with the plug-in).
package io.lumine.mythic.bukkit;

import io.lumine.mythic.api.config.MythicLineConfig;
import io.lumine.mythic.bukkit.events.MythicDropLoadEvent;
import io.lumine.mythic.bukkit.events.MythicMechanicLoadEvent;
import io.lumine.mythic.bukkit.events.MythicTargeterLoadEvent;
import io.lumine.mythic.core.drops.Drop;
import io.lumine.mythic.core.skills.SkillMechanic;
import io.lumine.mythic.core.skills.SkillTargeter;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_19_R3.CraftServer;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Loads its mobs from mobs.yml on enable and on "mythicmobs reload": NAME.Type (an entity type), NAME.Skills (lines
 * "mechanic{option=value;...} [@targeter{...}] [~onTrigger]"; @self and ~onSpawn when not given) and NAME.Drops (lines
 * "item [amount]", a material or what a MythicDropLoadEvent registered). Mechanics but summon{type=TYPE} and targeters
 * but @self and @trigger come from load events. A mob it spawned casts its ~onSpawn skills then, its ~onInteract ones
 * when a player interacts with it, and drops its drops when it dies.
 */
public class MythicBukkit extends JavaPlugin implements Listener {
    private static MythicBukkit inst;
    private final Map<String, Mob> mobs = new HashMap<>();
    private final Map<UUID, String> spawned = new HashMap<>();

    record Skill(SkillMechanic mechanic, SkillTargeter targeter, boolean atTrigger, String trigger) { }
    record Mob(EntityType type, List<Skill> skills, Map<Drop, Integer> drops) { }

    public static MythicBukkit inst() { return inst; }

    @Override public void onEnable() {
        inst = this;
        ((CraftServer) getServer()).registerCommand("mythicmobs", this);
        getServer().getPluginManager().registerEvents(this, this);
        load();
    }

    @Override public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length != 1 || !args[0].equals("reload")) return false;
        load();
        return true;
    }

    private void load() {
        mobs.clear();
        // Mobs are read from one mobs.yml here, unlike MythicMobs, which reads the files of its
        // Mobs folder.
        YamlConfiguration file = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "mobs.yml"));
        for (String name : file.getKeys(false)) {
            List<Skill> skills = new ArrayList<>();
            for (String line : file.getStringList(name + ".Skills")) {
                MythicLineConfig config = new MythicLineConfig(line);
                // Only summon is built in here and every other mechanic must come from a
                // MythicMechanicLoadEvent listener, whereas MythicMobs has many built-in mechanics
                // and fires that event only for names it does not know.
                SkillMechanic mechanic = config.getKey().equalsIgnoreCase("summon") ? new SkillMechanic(this, line, config) {
                    @Override public boolean castAtLocation(LivingEntity caster, Location target) {
                        return target.getWorld().spawnEntity(target, EntityType.valueOf(config.getString("type").toUpperCase())) != null;
                    }
                } : load(new MythicMechanicLoadEvent(config)).registered;
                String targeter = line.contains(" @") ? line.split(" @")[1].split(" ")[0] : "self";
                String trigger = line.contains(" ~") ? line.split(" ~")[1] : "onSpawn";
                // Only @self and @trigger are built-in targeters in this stub, unlike MythicMobs,
                // which has many more.
                boolean builtIn = targeter.equals("self") || targeter.equals("trigger");
                SkillTargeter locations = builtIn ? null : load(new MythicTargeterLoadEvent(new MythicLineConfig(targeter))).registered;
                if (mechanic == null || !builtIn && locations == null) {
                    getLogger().warning("Unknown mechanic or targeter in '" + line + "' of mob " + name);
                } else {
                    skills.add(new Skill(mechanic, locations, targeter.equals("trigger"), trigger));
                }
            }
            Map<Drop, Integer> drops = new LinkedHashMap<>();
            for (String line : file.getStringList(name + ".Drops")) {
                MythicLineConfig config = new MythicLineConfig(line);
                Material material = Material.matchMaterial(config.getKey());
                Drop drop = material != null ? new Drop(line, config) {
                    @Override public ItemStack getDrop(int amount) { return new ItemStack(material, amount); }
                } : load(new MythicDropLoadEvent(config)).registered;
                if (drop == null) getLogger().warning("Unknown drop '" + line + "' of mob " + name);
                else drops.put(drop, line.contains(" ") ? Integer.parseInt(line.split(" ")[1]) : 1);
            }
            mobs.put(name, new Mob(EntityType.valueOf(file.getString(name + ".Type").toUpperCase()), skills, drops));
        }
        getLogger().info("Loaded " + mobs.size() + " mobs");
    }

    private <E extends Event> E load(E event) {
        getServer().getPluginManager().callEvent(event);
        return event;
    }

    public LivingEntity spawnMob(String name, Location location) {
        LivingEntity mob = (LivingEntity) location.getWorld().spawnEntity(location, mobs.get(name).type());
        spawned.put(mob.getUniqueId(), name);
        castSkills(mob, "onSpawn", mob);
        return mob;
    }

    /** The mob casts its skills of that trigger, the trigger entity being the one that set them off. */
    public void castSkills(LivingEntity mob, String trigger, Entity triggerEntity) {
        for (Skill skill : mobs.get(spawned.get(mob.getUniqueId())).skills()) {
            if (!skill.trigger().equalsIgnoreCase(trigger)) continue;
            if (skill.targeter() == null) skill.mechanic().castAtEntity(mob, skill.atTrigger() ? triggerEntity : mob);
            else skill.targeter().getLocations(mob).forEach(location -> skill.mechanic().castAtLocation(mob, location));
        }
    }

    @EventHandler public void onInteract(PlayerInteractEntityEvent event) {
        if (event.getHand() == EquipmentSlot.HAND && spawned.containsKey(event.getRightClicked().getUniqueId())) {
            castSkills((LivingEntity) event.getRightClicked(), "onInteract", event.getPlayer());
        }
    }

    @EventHandler public void onDeath(EntityDeathEvent event) {
        String name = spawned.remove(event.getEntity().getUniqueId());
        if (name == null) return;
        Location at = event.getEntity().getLocation();
        mobs.get(name).drops().forEach((drop, amount) -> at.getWorld().dropItemNaturally(at, drop.getDrop(amount)));
    }
}
