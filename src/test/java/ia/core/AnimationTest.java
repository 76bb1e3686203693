/*
 * Copies anims.yml and drone.json from test resources into a content folder and starts a server
 * with two players. It then builds an EntityRenderer for fx:drone three blocks along X from spawn
 * and keeps its AnimationPlayer. Nothing advances that player but the tests' own tick calls, one
 * frame each, after which they read bone poses and the sounds and particles each player was shown.
 */
package ia.core;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.craftbukkit.v1_19_R3.CraftServer;
import org.bukkit.craftbukkit.v1_19_R3.entity.CraftPlayer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A content file's model with an idle loop, a one-shot with a sound and a particle at a locator and a
 * loop with loop times, played frame by frame on a live model the manager does not tick.
 */
class AnimationTest {
    @TempDir
    File folder;
    CraftServer server;
    EntityRenderer drone;
    AnimationPlayer player;
    Location at;

    @BeforeEach
    void start() throws Exception {
        File contents = new File(folder, "plugins/ItemsAdder/contents/fx");
        contents.mkdirs();
        // Both resources must sit beside this class, since copy cannot read a missing one.
        for (String name : List.of("anims.yml", "drone.json")) {
            Files.copy(AnimationTest.class.getResourceAsStream(name), new File(contents, name).toPath());
        }
        server = CraftServer.start(folder, "1.0.22");
        server.run("join Ann", "join Bob");
        at = server.getWorlds().get(0).getSpawnLocation().add(3, 0, 0);
        drone = new EntityRenderer(EmoteManager.getInstance().getModel("fx:drone"), false);
        drone.addViewers(at.getWorld());
        drone.placeAt(at);
        player = drone.getPlayback();
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    /** Plays n frames: the bone's pose angle after each. */
    List<Float> frames(int n, String bone, Function<Vector3, Float> angle) {
        List<Float> poses = new ArrayList<>();
        // The pose is read after each tick, so entry 0 is the pose after the first frame.
        for (int i = 0; i < n; i++) {
            player.tick();
            poses.add(angle.apply(drone.bones.get(bone).pose));
        }
        return poses;
    }

    List<String> shown(String player, String kind) {
        return server.run("show " + player + " " + kind);
    }

    @Test
    void readsAnimationsInTicksWithTheEffectsOfEachFrame() {
        EntityModel model = drone.getModel();
        Animation spin = model.animationsById.get("spin");
        assertSame(model.animationsById.get("hover"), model.animationsByState.get(AnimationState.IDLE));
        assertEquals(AnimationState.OTHER, spin.state);
        assertEquals(5, spin.length);
        assertEquals(5, spin.frameCount);
        assertEquals("entity.bee.loop", spin.sounds.get(2).get(0).sound);
        assertSame(model.bonesById.get("tip"), spin.particles.get(3).get(0).locator);
        assertEquals(Particle.FLAME, spin.particles.get(3).get(0).particle);
        // blink loops, so its length is infinite even though it has 2 frames.
        assertEquals(Double.POSITIVE_INFINITY, model.animationsById.get("blink").length);
        assertEquals(2, model.animationsById.get("blink").frameCount);
    }

    @Test
    void aOneShotPosesEachFramePlaysItsEffectsOnceEachFinishesAndGoesBackToIdle() {
        shown("Ann", "sounds");
        shown("Bob", "particles");
        List<String> finished = new ArrayList<>();
        drone.playAnimation("spin", 0, () -> finished.add("spin"));
        // Body y stays 0 for two ticks, then rises by 20 per frame to 80, and the callback runs
        // only on the seventh tick.
        assertEquals(List.of(0f, 0f, 20f, 40f, 60f, 80f), frames(6, "body", pose -> pose.y));
        assertEquals(List.of(), finished);
        player.tick();
        assertEquals(List.of("spin"), finished);
        // Once finished, the drone goes back to the idle hover.
        assertTrue(player.isPlaying("hover"));
        for (String name : List.of("Ann", "Bob")) {
            // Each player receives the frame's sound exactly once.
            assertEquals(List.of(name + " sound: entity.bee.loop MASTER at " + CraftPlayer.at(3.5, at.getY(), 0.5) + " volume 1.00 pitch 2.00"), shown(name, "sounds"));
        }
        // At the locator, 0.5 to the side and 1 above the model's place.
        assertEquals(List.of("Bob particle: FLAME x3 at " + CraftPlayer.at(4, at.getY() + 1, 0.5) + " offset 0.00,0.00,0.00 extra 0.00"), shown("Bob", "particles"));

        // A live model with no animation playing has no frames to take.
        AnimationPlayer none = new EntityRenderer(EmoteManager.getInstance().getPlayerModel(), false).getPlayback();
        assertDoesNotThrow(() -> {
            // With nothing playing, neither call may throw.
            none.tickWithoutEffects();
            none.dispose();
        });
    }

    @Test
    void withNoIdleToGoBackToAOneShotRunsItsFinishCallbackOnce() {
        List<String> finished = new ArrayList<>();
        // With no idle to return to, the callback must still run exactly once over 20 frames.
        drone.setIdleAnimation(null);
        drone.playAnimation("spin", 0, () -> finished.add("spin"));
        frames(20, "body", pose -> pose.y);
        assertEquals(List.of("spin"), finished);
    }

    @Test
    void aOneShotPlayedTwiceRunsItsFinishCallbackAfterTheSecondAndGoesBackToIdle() {
        List<String> finished = new ArrayList<>();
        // With 2, spin is still playing after 12 ticks and finishes on the 13th, whereas a single
        // play finishes on the 7th.
        drone.playAnimation("spin", 2, () -> finished.add("spin"));
        frames(12, "body", pose -> pose.y);
        assertEquals(List.of(), finished);
        assertTrue(player.isPlaying("spin"));
        player.tick();
        assertEquals(List.of("spin"), finished);
        assertTrue(player.isPlaying("hover"));
    }

    @Test
    void aLoopPlaysFromItsLoopStartToItsLoopEndOverAndOver() {
        drone.playAnimation("blink", 0, null);
        // After 0, x swings between 20 and 30, the poses at blink's loop start and loop end.
        assertEquals(List.of(0f, 20f, 30f, 20f, 30f, 20f), frames(6, "wing", pose -> pose.x));
        assertTrue(player.isPlaying("blink"));
    }

    @Test
    void onlyAnIdleAnimationGivesWayBeforeItEndsAndAQueuedOneFollows() {
        Animation spin = drone.getModel().animationsById.get("spin");
        Animation blink = drone.getModel().animationsById.get("blink");
        // spin, queued over the idle hover, is playing within two frames.
        player.queue(spin);
        frames(2, "body", pose -> pose.y);
        assertTrue(player.isPlaying(spin));
        // blink, queued behind spin, is not an idle animation, so it cannot start until spin ends.
        player.queue(blink);
        assertFalse(player.canPlay(blink));
        frames(6, "body", pose -> pose.y);
        assertTrue(player.isPlaying(spin));
        player.tick();
        assertTrue(player.isPlaying(blink));
    }
}
