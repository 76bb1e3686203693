package ia.core;

import static ia.core.CustomBlockTest.id;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.comphenix.protocol.PacketType;

import dev.lone.itemsadder.Main;

import java.io.File;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_19_R3.CraftServer;
import org.bukkit.craftbukkit.v1_19_R3.entity.CraftPlayer;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Mining custom blocks from the client's dig packets (mining.yml: soft 0.49 s and hard 0.98 s with an iron
 * pickaxe, ruby_ore needing a pickaxe).
 */
class MiningTest {
    @TempDir
    File folder;
    CraftServer server;
    CraftPlayer steve;

    @BeforeEach
    void start() throws Exception {
        server = CustomItemTest.start(folder, "mine/mining.yml", new String(getClass().getResourceAsStream("mining.yml").readAllBytes()));
        server.run("join Steve", "teleport Steve 2.5 -60 -3.5", "give Steve iron_pickaxe", "give Steve iron_axe");
        steve = (CraftPlayer) server.getPlayer("Steve");
        Settings.cancelWrongToolBreak = false;
        Settings.notifyWrongTool = true;
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    Block place(String id, int x) {
        Block block = server.getWorld("world").getBlockAt(x, -60, 0);
        CoreServices.get().getCustomBlock("mine:" + id).place(block);
        return block;
    }

    List<Object> sent(PacketType type, int field) {
        return steve.getSentPackets().stream().filter(p -> p.getType() == type).map(p -> p.getModifier().read(field)).toList();
    }

    @Test
    void swingsBreakTheBlockAfterItsTimeWithFatigueAndCracksSentAndTheToolWorn() {
        Block soft = place("soft_block", 0), hard = place("hard_block", 2);
        steve.getInventory().setItemInMainHand(CoreServices.get().getItemStack("mine:ruby_pickaxe"));
        server.run("dig Steve start 0 -60 0", "tick 1", "swing Steve 14", "hold Steve 1", "dig Steve start 2 -60 0", "tick 1", "swing Steve 14");
        assertEquals(Material.AIR, soft.getType());
        assertNull(id(soft));
        assertTrue(server.run("show near 0 -60 0 1").get(0).contains("mine:soft_block"));
        assertEquals(49, CustomDurability.getDurability(steve.getInventory().getItem(0)));
        assertEquals(List.of((byte) -1, (byte) -1), sent(PacketType.Play.Server.ENTITY_EFFECT, 2).subList(0, 2));
        List<Object> stages = sent(PacketType.Play.Server.BLOCK_BREAK_ANIMATION, 2);
        for (int stage = -1; stage < 4; stage++) {
            assertTrue(stages.indexOf(stage) < stages.indexOf(stage + 1));
        }
        assertEquals("mine:hard_block", id(hard));
        server.run("swing Steve 10");
        assertEquals(Material.AIR, hard.getType());
        assertEquals(1, ((Damageable) steve.getInventory().getItem(1).getItemMeta()).getDamage());
    }

    @Test
    void aWrongToolIsRefusedOrBreaksWithoutDropAndProtectionKeepsTheBlock() {
        Block ore = place("ruby_ore", 0);
        Settings.cancelWrongToolBreak = true;
        server.run("hold Steve 1", "dig Steve start 0 -60 0", "tick 1", "swing Steve 14");
        assertEquals("mine:ruby_ore", id(ore));
        assertEquals(1, steve.getReceivedMessages().stream().filter(m -> m.contains("can't break this block with this tool")).count());
        Settings.cancelWrongToolBreak = Settings.notifyWrongTool = false;
        server.run("dig Steve start 0 -60 0", "tick 1", "swing Steve 14");
        assertEquals(Material.AIR, ore.getType());
        assertEquals(List.of(), server.run("show near 0 -60 0 1"));

        place("ruby_ore", 0);
        server.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            void protect(BlockBreakEvent e) {
                e.setCancelled(true);
            }
        }, Main.getInstance());
        server.run("hold Steve 0", "dig Steve start 0 -60 0", "tick 1", "swing Steve 4");
        assertEquals("mine:ruby_ore", id(ore));
        assertEquals(0, ((Damageable) steve.getInventory().getItem(0).getItemMeta()).getDamage());
    }

    @Test
    void stopPacketsItemChangesPausesAndQuitsEndSessionsAndFatigueGoes() {
        Block soft = place("soft_block", 0);
        server.run("dig Steve start 0 -60 0", "tick 1", "swing Steve 3", "dig Steve stop 0 -60 0", "swing Steve 10",
                "dig Steve start 0 -60 0", "tick 1", "swing Steve 3", "hold Steve 1", "hold Steve 0", "swing Steve 10",
                "dig Steve start 0 -60 0", "tick 1", "swing Steve 3", "tick 12", "swing Steve 10");
        assertEquals("mine:soft_block", id(soft));
        server.run("setblock 3 -60 0 stone", "dig Steve start 3 -60 0", "tick 1");
        assertEquals(1, sent(PacketType.Play.Server.REMOVE_ENTITY_EFFECT, 1).size());
        server.run("dig Steve start 0 -60 0", "tick 1", "swing Steve 2", "teleport Steve 40 -60 40");
        server.getPluginManager().disablePlugin(Main.getInstance());
        assertEquals(2, sent(PacketType.Play.Server.REMOVE_ENTITY_EFFECT, 1).size());
        assertEquals(-1, sent(PacketType.Play.Server.BLOCK_BREAK_ANIMATION, 2).get(sent(PacketType.Play.Server.BLOCK_BREAK_ANIMATION, 2).size() - 1));
        server.run("swing Steve 10");
        assertEquals("mine:soft_block", id(soft));
    }

    @Test
    void breakTimeFollowsHardnessToolEfficiencyHasteAndFatigue() {
        Block hard = place("hard_block", 0);
        BlockMiningSession session = new BlockMiningSession(hard, steve, CoreServices.get().getCustomBlock("mine:hard_block"), null);
        session.tool = new ItemStack(Material.IRON_PICKAXE);
        assertEquals(0.975, session.calculateBreakTime(), 1e-4);
        for (int amplifier = 0; amplifier < 4; amplifier++) {
            steve.addPotionEffect(new PotionEffect(PotionEffectType.SLOW_DIGGING, 100, amplifier));
            assertEquals(0.975 * Math.pow(3, amplifier + 1), session.calculateBreakTime(), 1e-3);
        }
        steve.removePotionEffect(PotionEffectType.SLOW_DIGGING);
        steve.addPotionEffect(new PotionEffect(PotionEffectType.FAST_DIGGING, 100, 0));
        assertEquals(0.975 / 1.2, session.calculateBreakTime(), 1e-4);
        steve.removePotionEffect(PotionEffectType.FAST_DIGGING);
        float[] expected = {0.975f * 4 / 6, 0.975f * 4 / 9, 0.975f * 4 / 14};
        for (int level = 1; level <= 3; level++) {
            ItemMeta meta = session.tool.getItemMeta();
            meta.addEnchant(Enchantment.DIG_SPEED, level, true);
            session.tool.setItemMeta(meta);
            assertEquals(expected[level - 1], session.calculateBreakTime(), 1e-4);
        }
        BlockMiningSession ore = new BlockMiningSession(place("ruby_ore", 2), steve, CoreServices.get().getCustomBlock("mine:ruby_ore"), null);
        ore.tool = new ItemStack(Material.AIR);
        assertEquals(2.5, ore.calculateBreakTime(), 1e-4);
        ore.tool = new ItemStack(Material.IRON_AXE);
        assertEquals(0.5, ore.calculateBreakTime(), 1e-4);
    }
}
