/*
 * Tests a model loaded from models.yml and golem.json, which are copied into the contents folder
 * before the first start, and then spawns, attaches, finds, restores and removes live copies of
 * it. restart starts a new server on the same folder and refreshes the EmoteManager and the
 * spawn-relative location, so a test can stop the server and restart it to check that models
 * survive. What each player was sent is read as text through packets. The model's part entities
 * are located through partId, whose ids appear in those packet dumps.
 */
package ia.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ia.nms.entity.EntityHandler;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_19_R3.CraftServer;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A content file's model (three bones, a head, a scale, a hitbox) loaded at start, then live models
 * spawned, attached, restored and removed on the stand-in server.
 */
class ModelTest {
    @TempDir
    File folder;
    CraftServer server;
    EmoteManager models;
    Location at;

    @BeforeEach
    void start() throws Exception {
        File contents = new File(folder, "plugins/ItemsAdder/contents/mobs");
        contents.mkdirs();
        // The files are copied before the first start so they are read when the plug-in loads.
        for (String name : List.of("models.yml", "golem.json")) {
            Files.copy(ModelTest.class.getResourceAsStream(name), new File(contents, name).toPath());
        }
        restart();
    }

    void restart() {
        server = CraftServer.start(folder, "1.0.22");
        models = EmoteManager.getInstance();
        // The test location is 3 blocks east (+x) of the world's spawn.
        at = server.getWorlds().get(0).getSpawnLocation().add(3, 0, 0);
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    String packets(String player) {
        // The packet lines are joined with newlines so a check can look for a substring anywhere
        // in them.
        return server.run("show " + player + " packets").stream().collect(Collectors.joining("\n"));
    }

    static int partId(EntityRenderer model, String bone) {
        // A bone's part entity id is the id shown in SPAWN_ENTITY and related packet lines.
        return model.bones.get(bone).part.getId();
    }

    @Test
    void loadsBonesSortedWithAnItemPerBoneAndScale() {
        EntityModel golem = models.getModel("mobs:golem").model;
        // The bone ids come back sorted: body, head, legs.
        assertEquals(List.of("body", "head", "legs"), List.copyOf(golem.bonesById.keySet()));
        CoreServices items = CoreServices.get();
        Bone legs = golem.bonesById.get("legs");
        assertEquals(items.getCustomItem("iainternal:mobs__golem_legs").properties.getInt("custom_model_data"), legs.getCustomModelData());
        // The scaled variant's item id writes 1.5 as "1,5", while the lookup hashes "1.5-1-1"; the
        // unit scale "1-1-1" maps to the base model data.
        assertEquals(items.getCustomItem("iainternal:mobs__golem_legs_scale_1,5-1-1").properties.getInt("custom_model_data"), legs.getCustomModelDataFor("1.5-1-1".hashCode()));
        assertEquals(legs.getCustomModelData(), legs.getCustomModelDataFor("1-1-1".hashCode()));
        // Three bones plus one scaled variant give four distinct model-data values.
        assertEquals(4, IntStream.concat(golem.bonesById.values().stream().mapToInt(Bone::getCustomModelData),
                IntStream.of(legs.getCustomModelDataFor("1.5-1-1".hashCode()))).distinct().count());
        assertTrue(golem.hasHeadBone);
        assertEquals(30, golem.maxHeadRotX);
        assertEquals(60, golem.maxHeadRotY);
        assertTrue(golem.hasHitbox());
    }

    @Test
    void spawnsForTheWorldsPlayersFindsAndRemovesIt() {
        server.run("join Ann");
        EntityRenderer golem = models.spawnEntity("mobs:golem", at, false);
        String ann = packets("Ann");
        // Ann, online before the spawn, receives the parts at once; Bob, joining later, receives
        // them on join.
        assertTrue(ann.contains("SPAWN_ENTITY[" + partId(golem, "legs")));
        assertTrue(ann.contains("CustomModelData:" + golem.bones.get("legs").config.getCustomModelData()));
        assertTrue(ann.contains("ENTITY_METADATA[" + partId(golem, "head")));
        server.run("join Bob");
        assertTrue(packets("Bob").contains("SPAWN_ENTITY[" + partId(golem, "body")));

        assertSame(golem, models.getEntityById(partId(golem, "head")));
        // The model is found from 5 blocks away; after removal it isn't found even at its own
        // spot.
        assertSame(golem, models.findNearestEntity(at.clone().add(5, 0, 0)));
        models.removeEntity(golem);
        for (String player : List.of("Ann", "Bob")) {
            assertTrue(packets(player).contains("ENTITY_DESTROY[[" + partId(golem, "legs")));
        }
        assertNull(models.getEntityById(partId(golem, "head")));
        assertNull(models.findNearestEntity(at));
    }

    @Test
    void aRestrictedModelReachesOnlyItsPlayersAndAnUnknownOneIsNone() {
        server.run("join Ann", "join Bob");
        Player ann = server.getPlayer("Ann");
        // The model is limited to Ann, so Bob, already online, and Carl, who joins afterwards, get
        // no spawn packets even after 2 ticks.
        EntityRenderer golem = models.spawnEntity("mobs:golem", at, null, List.of(ann), false, true, false, null);
        server.run("join Carl", "tick 2");
        assertTrue(packets("Ann").contains("SPAWN_ENTITY[" + partId(golem, "legs")));
        assertFalse(packets("Bob").contains("SPAWN_ENTITY"));
        assertFalse(packets("Carl").contains("SPAWN_ENTITY"));

        // Unknown model ids answer null for both spawn and attach, and leave the count at the one
        // golem.
        assertNull(models.spawnEntity("mobs:nope", at, false));
        assertNull(models.attachEntity("mobs:nope", (LivingEntity) at.getWorld().spawnEntity(at, EntityType.ZOMBIE), true));
        assertEquals(1, models.entityCount());
    }

    @Test
    void dressesAZombieThatMovesIsTargetedAndDies() {
        server.run("join Ann");
        LivingEntity zombie = (LivingEntity) at.getWorld().spawnEntity(at, EntityType.ZOMBIE);
        EntityRenderer golem = models.attachEntity("mobs:golem", zombie, true);
        assertTrue(packets("Ann").contains("ENTITY_METADATA[" + zombie.getEntityId() + ", [0=32"));
        // A yaw of -90 faces +x, so Ann, placed 3 blocks west of the zombie, looks straight at it.
        server.run("teleport Ann " + (at.getX() - 3) + " " + at.getY() + " " + at.getZ() + " -90 0");
        assertSame(zombie, models.getTargetedEntity(server.getPlayer("Ann")));

        zombie.teleport(at.clone().add(0, 0, 4));
        // The zombie's head turns 90 degrees, more than the head bone's 60-degree limit.
        EntityHandler.getInstance().setHeadRotation(zombie, 90);
        server.run("tick 25");
        String moved = packets("Ann");
        // After 25 ticks, a teleport packet places one of the parts at the zombie's new position,
        // 4 blocks further on z.
        assertTrue(moved.contains("ENTITY_TELEPORT[" + (partId(golem, "legs") + 1) + ", " + at.getX() + ", " + at.getY() + ", " + (at.getZ() + 4)));
        // The head turns with the zombie's, up to the head bone's limit.
        assertTrue(moved.contains("ENTITY_METADATA[" + partId(golem, "head") + ", [16=[0.0, 60.0, 0.0]]]"));
        // 20 attacks kill the zombie, after which its parts are destroyed and it is no longer
        // tracked.
        for (int i = 0; i < 20; i++) {
            server.run("attack Ann " + zombie.getEntityId());
        }
        assertTrue(packets("Ann").contains("ENTITY_DESTROY[[" + partId(golem, "legs")));
        assertFalse(models.isEntityTracked(zombie));
    }

    @Test
    void aZombieGetsItsModelBackAfterARestart() {
        LivingEntity zombie = (LivingEntity) at.getWorld().spawnEntity(at, EntityType.ZOMBIE);
        models.attachEntity("mobs:golem", zombie, true);
        // Stopping the server unloads the manager; the zombie is found again after restart by its
        // UUID, not by its entity id.
        server.stop();
        assertFalse(EmoteManager.isLoaded());

        restart();
        server.run("join Ann");
        LivingEntity back = (LivingEntity) at.getWorld().getEntities().stream().filter(e -> e.getUniqueId().equals(zombie.getUniqueId())).findFirst().orElseThrow();
        EntityRenderer golem = models.getEntity(back);
        assertNotNull(golem);
        assertSame(models.getModel("mobs:golem"), golem.entry);
        assertTrue(packets("Ann").contains("SPAWN_ENTITY[" + partId(golem, "legs")));
        // Restoring a zombie that already has its model doesn't add a second one, so the count
        // stays 1.
        models.restoreEntity(back, false);
        assertEquals(1, models.entityCount());
    }

    @Test
    void aPlayerComingFromAnotherWorldIsShownItsModels() {
        server.run("join Ann");
        // A model in another world isn't sent to Ann until she teleports into that world.
        Location there = new Location(server.createWorld("nether"), 0, 70, 0);
        EntityRenderer golem = models.spawnEntity("mobs:golem", there, false);
        assertFalse(packets("Ann").contains("SPAWN_ENTITY"));
        server.run("teleport Ann 1 70 1 nether");
        assertTrue(packets("Ann").contains("SPAWN_ENTITY[" + partId(golem, "legs")));
    }

    @Test
    void aPlayerFarAwayAndBackIsSentThePartsAgain() {
        server.run("join Ann");
        EntityRenderer golem = models.spawnEntity("mobs:golem", at, false);
        // 400 blocks away, Ann's parts are destroyed; coming back within range sends them again.
        server.run("teleport Ann 400 " + at.getY() + " 0", "tick 20");
        assertTrue(packets("Ann").contains("ENTITY_DESTROY[[" + partId(golem, "legs")));
        server.run("teleport Ann " + at.getX() + " " + at.getY() + " 0", "tick 20");
        assertTrue(packets("Ann").contains("SPAWN_ENTITY[" + partId(golem, "legs")));
    }
}
