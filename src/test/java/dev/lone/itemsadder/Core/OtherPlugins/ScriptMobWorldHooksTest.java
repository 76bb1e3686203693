/*
 * Tests the Denizen, MythicMobs, RealisticWorldGenerator and Vulcan hooks on servers started
 * through HooksTest.start, with a shop file where shop:ruby is a plain item and shop:crystal also
 * has a REAL_NOTE block. The Denizen test uses tags, a mechanism and a command, then checks they
 * are unregistered. The Vulcan test flags players during a custom block placement. The
 * RealisticWorldGenerator test saves the crystal block and generates it back. The MythicMobs test
 * drives an ItemsAdder model through mob skills and drops. As in HooksTest, the after-each stop
 * ends the server that start stored.
 */
package dev.lone.itemsadder.Core.OtherPlugins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.denizenscript.denizen.Denizen;
import com.denizenscript.denizen.objects.ItemTag;
import com.denizenscript.denizen.objects.LocationTag;
import com.denizenscript.denizencore.DenizenCore;
import com.denizenscript.denizencore.scripts.commands.AbstractCommand;

import dev.lone.itemsadder.Core.OtherPlugins.rwg.RwgCompat;

import ia.core.CoreServices;
import ia.core.EmoteManager;
import ia.core.EntityRenderer;
import ia.core.CustomBlockPlaceEvent;
import ia.core.CustomItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import io.lumine.mythic.bukkit.MythicBukkit;

import me.frep.vulcan.Vulcan;

import net.sourcewriters.spigot.rwg.legacy.api.RealisticWorldGenerator;
import net.sourcewriters.spigot.rwg.legacy.api.block.IBlockData;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_19_R3.CraftServer;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The hooks into Denizen, MythicMobs, RealisticWorldGenerator and Vulcan, with their stand-ins loaded.
 */
class ScriptMobWorldHooksTest {
    @TempDir
    File folder;
    CraftServer server;

    @AfterEach
    void stop() {
        server.stop();
    }

    /** Writes the content file and the other files (path, text, ...), then starts with those stand-in plug-ins. */
    void start(List<String> files, String... plugins) throws Exception {
        List<String> all = new ArrayList<>(files);
        // Of the two items only crystal has a block entry, so it alone is accepted as a block
        // below.
        all.addAll(List.of("plugins/ItemsAdder/contents/shop/items.yml", """
                info:
                  namespace: shop
                items:
                  ruby:
                    material: diamond
                  crystal:
                    material: paper
                    block: {type: REAL_NOTE, state: 1}
                """));
        server = HooksTest.start(folder, all, plugins);
    }

    @Test
    void denizenTagsMechanismAndCommandUntilUnhooked() throws Exception {
        start(List.of(), "Denizen");
        // ItemTag wraps a stack so the Denizen expressions reach it as [0].
        ItemTag ruby = new ItemTag(CoreServices.get().getItemStack("shop:ruby"));
        ItemTag crystal = new ItemTag(CoreServices.get().getItemStack("shop:crystal"));
        ItemTag stone = new ItemTag(new ItemStack(Material.STONE));
        // In order: ruby is an item, ruby is not a block, crystal is a block, and stone is not an
        // item.
        assertEquals(List.of("true", "false", "true", "false"), List.of(Denizen.execute("<[0].is_ia_item>", ruby),
                Denizen.execute("<[0].is_ia_block>", ruby), Denizen.execute("<[0].is_ia_block>", crystal), Denizen.execute("<[0].is_ia_item>", stone)));
        assertEquals("shop:ruby", Denizen.execute("<[0].ia_namespaced_id>", ruby));
        // A vanilla stack yields null, not an empty string.
        assertNull(Denizen.execute("<[0].ia_namespaced_id>", stone));
        // The mechanism writes the id, after which the stone's stack reports shop:ruby.
        Denizen.execute("adjust <[0]> ia_namespaced_id:shop:ruby", stone);
        assertEquals("shop:ruby", CustomItem.getNamespacedID(stone.getItemStack()));

        // A pipe-separated location list places crystal at both spots; ruby has no block, so its
        // placement fails.
        Denizen.execute("set_custom_block 1,64,1,world|2,64,1,world shop:crystal");
        Denizen.execute("set_custom_block 3,64,1,world shop:ruby");
        assertEquals("true", Denizen.execute("<[0].is_ia_block>", LocationTag.valueOf("1,64,1,world")));
        assertEquals("shop:crystal", Denizen.execute("<[0].ia_namespaced_id>", LocationTag.valueOf("2,64,1,world")));
        assertNull(Denizen.execute("<[0].ia_namespaced_id>", LocationTag.valueOf("3,64,1,world")));
        // The regex cuts everything up to the tag name or ERROR!, leaving three messages that
        // match the failed calls above in order: the stone's id, placing ruby, and the id at
        // 3,64,1.
        assertEquals(List.of("Not a custom ItemAdder item.", "Not a custom ItemAdder block: shop:ruby", "Not a custom ItemAdder block."),
                server.getLogLines().stream().filter(l -> l.contains("ERROR!")).map(l -> l.replaceAll(".*?ia_namespaced_id': |.*ERROR! ", "")).toList());
        AbstractCommand.TabCompletionsBuilder tab = new AbstractCommand.TabCompletionsBuilder();
        // Tab completion offers only ids that have a block, so ruby is absent.
        DenizenCore.commandRegistry.instances.get("set_custom_block").addCustomTabCompletions(tab);
        assertEquals(List.of("shop:crystal"), tab.completions);

        // Disabling ItemsAdder must remove both tags, the mechanism and the command.
        server.getPluginManager().disablePlugin(server.getPluginManager().getPlugin("ItemsAdder"));
        assertFalse(ItemTag.tagProcessor.registeredObjectTags.containsKey("is_ia_item") || LocationTag.tagProcessor.registeredObjectTags.containsKey("is_ia_block")
                || ItemTag.tagProcessor.registeredMechanisms.containsKey("ia_namespaced_id") || DenizenCore.commandRegistry.instances.containsKey("set_custom_block"));
    }

    @Test
    void vulcanBadPacketsFlagsAreCancelledOnlyForPlayersInAProtectionProbe() throws Exception {
        start(List.of("plugins/Vulcan/config.yml", "checks:\n  BadPacketsV: {enabled: true}\n"), "Vulcan");
        // On start the hook logs a request to enable Vulcan's API.
        assertTrue(server.getLogLines().stream().anyMatch(l -> l.contains("Please set 'enable-api: true' in Vulcan")));
        server.run("join Steve", "join Alex");
        Player steve = server.getPlayer("Steve"), alex = server.getPlayer("Alex");
        List<Boolean> counted = new ArrayList<>();
        // The listener runs inside the CustomBlockPlaceEvent raised by Steve's right-click,
        // flagging both players while that placement is under way.
        server.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            void onProbe(CustomBlockPlaceEvent event) {
                counted.add(Vulcan.api.flag(steve, "BadPacketsV"));
                counted.add(Vulcan.api.flag(alex, "BadPacketsV"));
            }
        }, Vulcan.api);
        steve.getInventory().setItemInMainHand(CoreServices.get().getItemStack("shop:crystal"));
        // Steve, holding crystal, right-clicks the top face of the block at 3,-61,3.
        server.run("rightclick Steve 3 -61 3 up");
        counted.add(Vulcan.api.flag(steve, "BadPacketsV"));
        // flag reports whether the flag counted: Steve's inside the event is cancelled, Alex's
        // counts, and Steve's after the event counts again.
        assertEquals(List.of(false, true, true), counted);
    }

    @Test
    void rwgSavesACustomBlockAndGeneratesItBack() throws Exception {
        start(List.of(), "Realistic_World:4.31");
        // A vanilla note block is set up to compare with the custom one.
        server.run("setblock 2 -60 2 note_block");
        World world = server.getWorld("world");
        Block saved = world.getBlockAt(1, -60, 1), generated = world.getBlockAt(5, -60, 5);
        CoreServices.get().getCustomBlock("shop:crystal").place(saved);
        RealisticWorldGenerator rwg = RealisticWorldGenerator.get();
        // Saving the custom block gives namespace ia and id shop:crystal, while the vanilla note
        // block keeps the minecraft namespace.
        IBlockData data = rwg.save(saved);
        assertEquals("ia shop:crystal", data.getNamespace() + " " + data.getId());
        assertEquals("minecraft", rwg.save(world.getBlockAt(2, -60, 2)).getNamespace());
        // Generating the saved data at 5,-60,5 must give back the same id and the same block data.
        rwg.generate(data, generated.getLocation());
        assertEquals("shop:crystal", CoreServices.get().getBlockIdentifier(generated).getId(generated));
        assertEquals(saved.getBlockData(), generated.getBlockData());

        // A second enable returns false, and the enable line stays logged only once.
        assertFalse(RwgCompat.inst().enable());
        assertEquals(1, server.getLogLines().stream().filter(l -> l.contains("Enabled RealisticWorldGenerator compatibility.")).count());
    }

    @Test
    void mythicMobsTakeTheMechanicsTargeterAndDropsAfterTheReload() throws Exception {
        // The golem model has a body bone and a seat mount bone 16 above it. The mob's skills bind
        // the model, mount on interact, and on signal dismount, summon a slime at the seat and
        // hide the body. It drops two rubies and a stick.
        start(List.of("plugins/ItemsAdder/contents/shop/golem.yml", "info:\n  namespace: shop\nentities:\n  golem:\n    model: golem.json\n",
                "plugins/ItemsAdder/contents/shop/golem.json", """
                {"bones": [{"name": "body", "parents": [], "pos": [0, 0, 0], "rot": [0, 0, 0]},
                  {"name": "seat", "parents": ["body"], "pos": [0, 16, 0], "rot": [0, 0, 0], "boneType": "mount"}], "animations": []}
                """, "plugins/MythicMobs/mobs.yml", """
                Golem:
                  Type: zombie
                  Skills:
                  - customentity{id=shop:golem}
                  - mountentity{seat=0} @trigger ~onInteract
                  - dismountentity @trigger ~onSignal
                  - summon{type=slime} @bone{id=seat} ~onSignal
                  - bone{id=body;visible=false} ~onSignal
                  Drops: [shop:ruby 2, stick]
                """), "MythicMobs");
        server.run("join Steve");
        Player steve = server.getPlayer("Steve");
        LivingEntity golem = MythicBukkit.inst().spawnMob("Golem", steve.getLocation().add(3, 0, 0));
        // The customentity skill attached an EntityRenderer whose model is shop:golem.
        EntityRenderer model = EmoteManager.getInstance().getEntity(golem);
        assertEquals("shop:golem", model.getModel().getNamespacedID());
        // Interacting with the zombie runs mountentity, seating Steve on seat 0.
        server.run("interact Steve zombie");
        assertSame(model.seats.get(0), EmoteManager.getInstance().getSeat(steve));
        // Before the signal no ENTITY_DESTROY for the body's part reaches Steve; after the signal
        // one does, which is how visible=false reaches the client.
        assertFalse(String.join("", server.run("show Steve packets")).contains("ENTITY_DESTROY[[" + model.bones.get("body").part.getId()));
        MythicBukkit.inst().castSkills(golem, "onSignal", steve);
        assertFalse(EmoteManager.getInstance().isPassenger(steve));
        assertTrue(String.join("", server.run("show Steve packets")).contains("ENTITY_DESTROY[[" + model.bones.get("body").part.getId()));
        // The slime appears exactly at the seat bone's place.
        assertEquals(model.bones.get("seat").place, steve.getWorld().getEntities().stream().filter(e -> e.getType() == EntityType.SLIME).findFirst().get().getLocation());

        // Custom drops are listed by namespaced id and vanilla ones by type name, each with its
        // amount.
        golem.damage(20, null);
        assertEquals(List.of("shop:ruby x 2", "STICK x 1"), steve.getWorld().getEntities().stream().filter(e -> e instanceof Item)
                .map(e -> ((Item) e).getItemStack()).map(i -> Objects.requireNonNullElse(CustomItem.getNamespacedID(i), i.getType().name()) + " x " + i.getAmount()).toList());
    }
}
