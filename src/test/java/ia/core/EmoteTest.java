/*
 * Copies an animation file, a model file and an emote set from the resources into one content
 * folder, starts the server and joins two players. Through the EmoteManager singleton it checks
 * the written player model and its bones, the emote flags read from the content files, and what a
 * watching player receives when an emote plays. It also covers emote ends by length, stop, quit
 * and cancel conditions, and sitting on a spawned model's seat. A listener registered in start
 * cancels the emote named "blocked" and records each end in events.
 */
package ia.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.lone.itemsadder.Main;
import dev.lone.itemsadder.api.Events.PlayerEmoteEndEvent;
import dev.lone.itemsadder.api.Events.PlayerEmotePlayEvent;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_19_R3.CraftServer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The player model with the emotes of a content folder (dances.player_animations, anims.yml's
 * emotes), played by players on the stand-in server; and a model's seat.
 */
class EmoteTest {
    @TempDir
    File folder;
    CraftServer server;
    EmoteManager models;
    Player ann;
    /**
     * Each end event as "name cause", for example "twirl FINISHED".
     */
    final List<String> events = new ArrayList<>();

    @BeforeEach
    void start() throws Exception {
        File contents = new File(folder, "plugins/ItemsAdder/contents/fx");
        contents.mkdirs();
        // The resources must be in the content folder before the server starts, because they are
        // loaded at startup.
        for (String name : List.of("anims.yml", "drone.json", "dances.player_animations")) {
            Files.copy(EmoteTest.class.getResourceAsStream(name), new File(contents, name).toPath());
        }
        server = CraftServer.start(folder, "1.0.22");
        models = EmoteManager.getInstance();
        server.run("join Ann", "join Bob");
        ann = server.getPlayer("Ann");
        EventBus.register(new Listener() {
            @EventHandler
            public void onPlay(PlayerEmotePlayEvent event) {
                event.setCancelled(event.getEmoteName().equals("blocked"));
            }

            @EventHandler
            public void onEnd(PlayerEmoteEndEvent event) {
                events.add(event.getEmoteName() + " " + event.getCause());
            }
        }, Main.getInstance());
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    /**
     * Looks up an emote by id on the player model; returns null for an unknown id.
     */
    Animation emote(String id) {
        return models.getPlayerModel().getEmote(id);
    }

    @Test
    void loadsThePlayerModelWrittenToTheDataFolderAndTheContentFoldersEmoteSets() {
        assertTrue(new File(folder, "plugins/ItemsAdder/internal/player/player.player_animations").isFile());
        EntityModel player = models.getPlayerModel().model;
        assertTrue(player.bonesById.containsKey("right_arm"));
        // wave runs 40 ticks, the length its session test below counts on.
        assertEquals(40, emote("wave").length);
        // The first particle of twirl's first frame is placed at the model's fx_dances_hand bone,
        // the very same object.
        assertSame(player.bonesById.get("fx_dances_hand"), emote("twirl").particles.get(0).get(0).locator);
    }

    @Test
    void theContentFilesSetTheEmotesTheirIdsName() {
        assertTrue(emote("wave").hideHelmet && emote("wave").canPlayerMove);
        assertTrue(emote("wave").cancelOnSneak && emote("wave").cancelInAir && emote("wave").cancelOnDamage);
        assertFalse(emote("twirl").cancelOnSneak || emote("twirl").cancelInAir || emote("twirl").canPlayerMove);
        assertTrue(emote("twirl").cancelOnAttack);
        // No emote named bow is defined, so the lookup gives null.
        assertNull(emote("bow"));
    }

    @Test
    void anEmoteShowsThePlayerModelAndEndsAfterItsLength() {
        assertEquals(EmoteResult.PLAY, models.playEmote(ann, "twirl"));
        EntityRenderer model = models.getRenderer(ann);
        // The watcher receives a spawn packet for the entity of the right arm bone's part.
        assertTrue(String.join("\n", server.run("show Bob packets")).contains("SPAWN_ENTITY[" + model.bones.get("right_arm").part.getId()));
        // After 20 ticks twirl ends by itself: a FINISHED event, the renderer removed and an
        // explosion particle shown.
        server.run("tick 20");
        assertEquals(List.of("twirl FINISHED"), events);
        assertTrue(model.removed);
        assertTrue(String.join("\n", server.run("show Bob particles")).contains("EXPLOSION_NORMAL"));

        // Stopped with a sound and no particles, it gets just that.
        models.playEmote(ann, "twirl");
        models.stopRenderer(models.getPlayerEmote(ann), true, false);
        assertFalse(String.join("\n", server.run("show Bob particles")).contains("EXPLOSION_NORMAL"));
        assertTrue(String.join("\n", server.run("show Bob sounds")).contains("entity.item.pickup"));
        // Leaving the server ends it (a loop would play on for good).
        models.playEmote(ann, "twirl");
        server.run("quit Ann");
        assertNull(models.getPlayerEmote(ann));
    }

    @Test
    void anEmoteLettingThePlayerMoveEndsOnceItsSessionHasRunItsLength() {
        // Its session starts 63 ticks in and runs the emote's 40.
        models.playEmote(ann, "wave");
        // The session ends at 63 + 40 = 103 ticks, so nothing has ended at 100, and 4 more ticks
        // (104) end it.
        server.run("tick 100");
        assertEquals(List.of(), events);
        server.run("tick 4");
        assertEquals(List.of("wave FINISHED"), events);
    }

    @Test
    void anEmotesPartsWearThePlayersHeadWithTheirBonesModelData() {
        server.run("show Bob packets");
        models.playEmote(ann, "twirl");
        RenderBone arm = models.getRenderer(ann).bones.get("right_arm");
        String packets = String.join("\n", server.run("show Bob packets"));
        // Each part wears a player head carrying the player's id and name and the bone's model
        // data, and no potion data is sent.
        assertTrue(packets.contains("EQUIPMENT[" + arm.part.getId() + ", [(head, minecraft:player_head x1 {SkullOwner:{Id:" + ann.getUniqueId() + ",Name:Ann},CustomModelData:" + arm.modelData + "})]]"));
        assertFalse(packets.contains("potion"));
    }

    @Test
    void itsCancelConditionsEndOrRefuseAnEmote() {
        Location ground = ann.getLocation();
        // Each action starts from standing ground with sneak off. Sneaking, attacking, being
        // attacked and rising 1.5 blocks each stop wave.
        for (String action : List.of("sneak Ann on", "attack Bob player", "attack Ann player", "move Ann 0.5 " + (ground.getY() + 1.5) + " 0.5")) {
            server.run("teleport Ann 0.5 " + ground.getY() + " 0.5", "sneak Ann off");
            models.playEmote(ann, "wave");
            server.run(action);
        }
        assertEquals(List.of("wave STOP", "wave STOP", "wave STOP", "wave STOP"), events);
        // With the player still raised by the last move, wave is refused. twirl, which cancels on
        // neither sneaking nor being in the air, plays and survives both.
        assertEquals(EmoteResult.CANCELLED, models.playEmote(ann, "wave"));
        assertEquals(EmoteResult.PLAY, models.playEmote(ann, "twirl"));
        server.run("sneak Ann on", "move Ann 0.5 " + (ground.getY() + 3) + " 0.5");
        assertNotNull(models.getPlayerEmote(ann));

        assertEquals(EmoteResult.UNKNOWN_EMOTE, models.playEmote(ann, "nope"));
        assertEquals(EmoteResult.CANCELLED, models.playEmote(ann, "blocked"));
        // With the player model's entry removed, every emote lookup fails, even for a known emote.
        models.modelsByName.remove(EmoteManager.playerEmoteId);
        assertEquals(EmoteResult.UNKNOWN_EMOTE, models.playEmote(ann, "wave"));
    }

    @Test
    void aPlayerUsingAModelSitsOnItsSeatFollowsItAndGetsOffOntoTheGround() {
        Location at = ann.getLocation().add(3, 0, 0);
        // The drone spawns 3 blocks east of the player. Interacting with its body part and waiting
        // 21 ticks seats the player 0.75 above it.
        EntityRenderer drone = models.spawnEntity("fx:drone", at, false);
        server.run("interact Ann " + drone.bones.get("body").part.getId(), "tick 21");
        assertTrue(models.isMountedOn(ann, drone));
        assertEquals(at.clone().add(0, 0.75, 0).toVector(), ann.getLocation().toVector());
        // Moving the model 4 blocks along z brings the rider with it within 20 ticks.
        drone.placeAt(at.add(0, 0, 4));
        server.run("tick 20");
        assertEquals(at.clone().add(0, 0.75, 0).toVector(), ann.getLocation().toVector());

        // Sneaking gets the player off onto the highest block at that spot, 1.5 above it.
        server.run("sneak Ann on");
        assertFalse(models.isPassenger(ann));
        assertEquals(at.getWorld().getHighestBlockYAt(at.getBlockX(), at.getBlockZ()) + 1.5, ann.getLocation().getY());
        // Seated again, leaving the server gets it off too.
        server.run("interact Ann " + drone.bones.get("body").part.getId(), "tick 1");
        assertTrue(models.isPassenger(ann));
        server.run("quit Ann");
        assertFalse(models.isPassenger(ann));
    }
}
