/*
 * Drives a player through console commands against the items defined in demo.yml, and also
 * inspects the loaded action registries directly. Each setup writes that content file, starts the
 * server, caches CoreServices and joins Steve, so every test begins with one player online.
 * Effects the player sees are read back as text lines from the player's received list, and spawned
 * entities through near. Tick commands advance the server, which is how delayed actions and
 * cooldowns become observable.
 */
package ia.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.craftbukkit.v1_19_R3.CraftServer;
import org.bukkit.craftbukkit.v1_19_R3.entity.CraftPlayer;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The items of demo.yml (the done-when content file) used by a player through the stand-in console.
 */
class ItemActionsTest {
    @TempDir
    File folder;
    CraftServer server;
    CoreServices services;

    @BeforeEach
    void start() throws Exception {
        // The resource bytes are decoded with the platform default charset before being handed to
        // CustomItemTest.start as the content of demo/demo.yml.
        server = CustomItemTest.start(folder, "demo/demo.yml", new String(getClass().getResourceAsStream("demo.yml").readAllBytes()));
        services = CoreServices.get();
        server.run("join Steve");
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    List<String> received() {
        // The cast exposes getReceived, the lines sent to the player in the order they arrived.
        return ((CraftPlayer) server.getPlayer("Steve")).getReceived();
    }

    /** The entities at that point, without their ids. */
    List<String> near(double x, double y, double z) {
        // The regex strips the "entity #N " prefix so assertions don't depend on entity ids; for
        // example "entity #12 ZOMBIE at ..." becomes "ZOMBIE at ...".
        return server.run("show near " + x + " " + y + " " + z + " 0").stream().map(l -> l.replaceFirst("entity #\\d+ ", "")).toList();
    }

    @Test
    void runsTheEventsActionsInOrderDelayedOnesLaterDeniedOnesWithOneMessage() {
        // The item is recognised as demo:wand through the itemsadder:id key in its
        // PublicBukkitValues.
        server.run("give Steve stick{PublicBukkitValues:{\"itemsadder:id\":\"demo:wand\"}}", "rightclick Steve air");
        // subList(1, 4) skips the one line received before the click; the immediate actions arrive
        // as a sound, a broadcast, then a single denial for the permission-gated action.
        assertEquals(List.of("sound entity.player.levelup MASTER at 0.50,-60.00,0.50 volume 1.00 pitch 1.00",
                "message [Server] Steve used the wand",
                "message \u00a7cYou don't have the permission demo.glow."), received().subList(1, 4));
        assertTrue(server.getPlayer("Steve").hasPotionEffect(PotionEffectType.SPEED));
        // Nothing new arrives after 9 ticks and the bell sound arrives on the tenth, so the
        // delayed action fires exactly 10 ticks after the click.
        server.run("tick 9");
        assertEquals(4, received().size());
        server.run("tick 1");
        assertTrue(received().get(4).startsWith("sound block.note_block.bell"));
    }

    @Test
    void theProbesThePlugInFiresRunNoActions() {
        server.run("give Steve stick{PublicBukkitValues:{\"itemsadder:id\":\"demo:wand\"}}", "setblock 2 -60 2 stone");
        // canBreak probes the block without firing the item's actions, so the player still has
        // only the one earlier line.
        assertTrue(BlockUtils.canBreak(server.getWorld("world").getBlockAt(2, -60, 2), server.getPlayer("Steve")));
        assertEquals(1, received().size());
        server.run("break Steve 2 -60 2");
        assertTrue(received().get(1).startsWith("sound block.stone.break"));
    }

    @Test
    void aCooldownOf30TicksRefusesTheEventFor1Point5Seconds() {
        // The cooldown is 30 ticks, 1500 ms; a second click after 20 ticks is refused, and 10 more
        // ticks reach 30 so the next click is accepted.
        server.run("give Steve stick{PublicBukkitValues:{\"itemsadder:id\":\"demo:wand\"}}", "rightclick Steve air", "tick 20", "rightclick Steve air");
        assertEquals(1, received().stream().filter(l -> l.contains("used the wand")).count());
        server.run("tick 10", "rightclick Steve air");
        assertEquals(2, received().stream().filter(l -> l.contains("used the wand")).count());
    }

    @Test
    void aSpawnEggUsedOnABlockSpawnsTwoBlocksAboveAndIsUsedUp() {
        // Clicking the up face of the block at y -61 spawns at y -59, and the stack of 2 drops to
        // 1.
        server.run("give Steve paper{PublicBukkitValues:{\"itemsadder:id\":\"demo:zombie_egg\"}} 2", "rightclick Steve 3 -61 3 up");
        assertEquals(List.of("ZOMBIE at 3.00,-59.00,3.00 health 20.0"), near(3, -59, 3));
        assertEquals(1, server.getPlayer("Steve").getInventory().getItemInMainHand().getAmount());
    }

    @Test
    void aConsumedSpawnEggSpawnsAheadAndIsUsedUp() {
        // Steve stands at 0.5,-60,0.5, so the zombie appears 2 blocks ahead on z and 2 blocks up;
        // the consumed apple leaves the hand empty.
        server.run("give Steve apple{PublicBukkitValues:{\"itemsadder:id\":\"demo:zombie_apple\"}}", "consume Steve");
        assertEquals(List.of("ZOMBIE at 0.50,-58.00,2.50 health 20.0"), near(0.5, -58, 2.5));
        assertEquals(Material.AIR, server.getPlayer("Steve").getInventory().getItemInMainHand().getType());
    }

    @Test
    void playerCooldownCountsFromTheLastUse() throws Exception {
        // The cooldown is 100 ms of wall-clock time, which is why the test sleeps a real 150 ms
        // instead of ticking; a length of 0 is never on cooldown.
        PlayerCooldown cooldown = new PlayerCooldown(100);
        assertFalse(cooldown.isOnCooldown(server.getPlayer("Steve")));
        cooldown.markUsed(server.getPlayer("Steve"));
        assertTrue(cooldown.isOnCooldown(server.getPlayer("Steve")));
        assertFalse(cooldown.isOnCooldownFor(server.getPlayer("Steve"), 0));
        Thread.sleep(150);
        assertFalse(cooldown.isOnCooldown(server.getPlayer("Steve")));
    }

    @Test
    void loadsActionsByKeyPrefixSkippingOnlyBadOnes() {
        assertEquals(6, services.getCustomItem("demo:wand").actionRegistry.getActions(ItemEvent.INTERACT).size());
        assertEquals(1500L, services.getCustomItem("demo:wand").actionRegistry.getCooldown(ItemEvent.INTERACT));
        // demo:bad keeps its valid sound action, drops the entry with the unknown particle, and
        // logs the error with the content file's path.
        assertInstanceOf(PlaySoundAction.class, services.getCustomItem("demo:bad").actionRegistry.getActions(ItemEvent.INTERACT).get(0));
        assertEquals(1, services.getCustomItem("demo:bad").actionRegistry.getActions(ItemEvent.INTERACT).size());
        assertTrue(server.getLogLines().stream().anyMatch(l -> l.contains("Unknown particle NOPE") && l.endsWith("File: contents/demo/demo.yml")));
        // cancel: false adds nothing, from_multiple alone gives one action, the totem is read from its "item".
        List<ItemAction> rules = services.getCustomItem("demo:rules").actionRegistry.getActions(ItemEvent.INTERACT);
        assertEquals(List.of(ReplaceNearBlocksAction.class, PlayTotemAnimationAction.class, ExecuteCommandsAction.class),
                rules.stream().map(Object::getClass).toList());
        assertEquals("demo.commands", rules.get(2).permission);
        assertInstanceOf(CancelAction.class, services.getCustomItem("demo:rules").actionRegistry.getActions(ItemEvent.CONSUME).get(0));
    }

    @Test
    void copyActionsToAddsOnlyTheEventsTheTargetLacks() {
        CustomItem bad = services.getCustomItem("demo:bad"), egg = services.getCustomItem("demo:zombie_egg"), rules = services.getCustomItem("demo:rules");
        // Copying into egg shares the action list and the properties object by reference, as
        // assertSame shows, rather than copying them.
        bad.actionRegistry.copyActionsTo(egg);
        assertSame(bad.actionRegistry.getActions(ItemEvent.INTERACT), egg.actionRegistry.getActions(ItemEvent.INTERACT));
        assertSame(bad.properties, egg.properties);
        // bad already had INTERACT, so its single action stays, while CONSUME, which it lacked, is
        // added from rules.
        rules.actionRegistry.copyActionsTo(bad);
        assertEquals(1, bad.actionRegistry.getActions(ItemEvent.INTERACT).size());
        assertTrue(bad.actionRegistry.hasActions(ItemEvent.CONSUME));
    }

    @Test
    void unknownAndNullNames() {
        // isEnumValue rejects null and the lowercase "flame", whereas EntityGroup.fromName and
        // parsePotionEffectType accept lowercase names.
        assertFalse(EnumUtils.isEnumValue(null, Particle.class));
        assertFalse(EnumUtils.isEnumValue("flame", Particle.class));
        assertNull(EntityGroup.fromName("nope"));
        assertEquals(EntityGroup.HOSTILE, EntityGroup.fromName("hostile"));
        // A null target name falls back to RELATIVE.
        assertEquals(BlockTarget.RELATIVE, BlockTarget.fromString(null));
        assertNull(ConfigFile.parsePotionEffectType(null));
        assertEquals(PotionEffectType.SPEED, ConfigFile.parsePotionEffectType("speed"));
        assertEquals(Material.STONE, ConfigFile.parseMaterial("nope", Material.STONE));
        assertNull(services.getCustomBlock(null));
        LivingEntity zombie = (LivingEntity) server.getWorlds().get(0).spawnEntity(server.getPlayer("Steve").getLocation(), EntityType.ZOMBIE);
        // A zombie holding no such use is refused, so canRun answers false for a non-player entity
        // here.
        assertFalse(ActionChecker.getInstance().canRun(zombie, services.getCustomItem("demo:wand"), ItemEvent.INTERACT));
    }
}
