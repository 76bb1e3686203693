/*
 * Tests trade machines defined in a shop.yml resource. Before each test the player gets the trade
 * permission and uses a placer stick on the ground at 3 -61 3, which puts the machine furniture at
 * 3.5 -60 3.5, then switches the held slot. Tests open the merchant window by interacting with the
 * furniture's armor stand, by right-clicking a barrier while looking at the machine or a frame, or
 * by using a custom block, and read the window events back through windows. Others check that the
 * tradeGuard session ends on close or quit and that trades take only their own items and copy
 * input enchantments that fit; handlerFailed reports whether any listener threw.
 */
package ia.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.lone.itemsadder.Main;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_19_R3.CraftServer;
import org.bukkit.craftbukkit.v1_19_R3.entity.CraftPlayer;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.ItemFrame;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.MerchantInventory;
import org.bukkit.inventory.MerchantRecipe;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The trade machines of shop.yml (the done-when content file): a furniture placed at 3.5 -60 3.5,
 * used by a player with the permission through the stand-in console.
 */
class TradeMachineTest {
    /**
     * The open line carries the shop title with its colour code and a count of two trades.
     */
    static final String OPEN = "Steve window: open MERCHANT \u00a76Shop, 2 trades";
    static final String CLOSE = "Steve window: close MERCHANT";
    @TempDir
    File folder;
    CraftServer server;
    CoreServices services;
    CraftPlayer steve;

    @BeforeEach
    void start() throws Exception {
        server = CustomItemTest.start(folder, "shop/shop.yml", new String(getClass().getResourceAsStream("shop.yml").readAllBytes()));
        services = CoreServices.get();
        server.run("join Steve", "perm Steve shop.trade on", "give Steve stick{PublicBukkitValues:{\"itemsadder:id\":\"shop:placer\"}}",
                "rightclick Steve 3 -61 3 up", "hold Steve 1");
        steve = (CraftPlayer) server.getPlayer("Steve");
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    List<String> windows() {
        return server.run("show Steve windows");
    }

    /**
     * Bukkit logs "Could not pass event" when a listener throws, so this scans the whole log so
     * far for any failed handler.
     */
    boolean handlerFailed() {
        return server.getLogLines().stream().anyMatch(l -> l.contains("Could not pass event"));
    }

    @Test
    void theFurnitureOpensItsTradesOnceButNotSneakingWithoutPermissionOrProtected() {
        // One interaction opens the window once.
        server.run("interact Steve armor_stand");
        assertEquals(List.of(OPEN), windows());
        // The first trade must take a plain diamond sword and a stack of two rubies and give the
        // blade.
        MerchantRecipe blade = ((MerchantInventory) steve.getOpenInventory().getTopInventory()).getMerchant().getRecipes().get(0);
        ItemStack rubies = services.getItemStack("shop:ruby");
        rubies.setAmount(2);
        assertEquals(List.of(new ItemStack(Material.DIAMOND_SWORD), rubies), blade.getIngredients());
        assertEquals(services.getItemStack("shop:blade"), blade.getResult());
        // Neither sneaking nor missing the permission opens the window, so after the first read
        // only the close remains; windows returns only the events since its previous call.
        server.run("close Steve", "sneak Steve on", "interact Steve armor_stand", "sneak Steve off", "perm Steve shop.trade off", "interact Steve armor_stand");
        assertEquals(List.of(CLOSE), windows());
        // A listener cancelling every entity interaction acts as a protection plugin; with it,
        // even a permitted player opens nothing.
        server.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            void protect(PlayerInteractAtEntityEvent e) {
                e.setCancelled(true);
            }
        }, Main.getInstance());
        server.run("perm Steve shop.trade on", "interact Steve armor_stand");
        assertEquals(List.of(), windows());
    }

    @Test
    void aBarrierOpensTheFurnitureOrItemFrameInSight() {
        // From 0.5 0.5 yaw -45 faces toward positive x and z, where the machine stands; yaw 135
        // faces away, so the second right-click on the barrier opens nothing.
        server.run("give Steve barrier", "hold Steve 1", "place Steve 2 -60 2", "hold Steve 2", "teleport Steve 0.5 -60 0.5 -45 8",
                "rightclick Steve 2 -60 2 north");
        assertEquals(List.of(OPEN), windows());
        server.run("close Steve", "teleport Steve 0.5 -60 0.5 135 8", "rightclick Steve 2 -60 2 north");
        assertEquals(List.of(CLOSE), windows());
        // A frame showing an item that is no longer loaded (S12), then the machine.
        server.run("spawn item_frame -2.5 -59.5 0.5", "give Steve paper{PublicBukkitValues:{\"itemsadder:id\":\"shop:gone\"}}",
                "hold Steve 1", "interact Steve item_frame", "hold Steve 2", "teleport Steve 0.5 -60 0.5 90 20", "rightclick Steve 2 -60 2 north");
        // Facing west at yaw 90, the look reaches the frame at -2.5, whose item isn't loaded:
        // nothing opens and no handler throws; once the frame shows the machine item, the same
        // click opens the shop.
        assertEquals(List.of(), windows());
        assertFalse(handlerFailed());
        ((ItemFrame) steve.getWorld().getEntities().stream().filter(e -> e instanceof ItemFrame).findFirst().get()).setItem(services.getItemStack("shop:machine"));
        server.run("rightclick Steve 2 -60 2 north");
        assertEquals(List.of(OPEN), windows());
    }

    @Test
    void theCustomBlockOpensItsTradesUnlessAlreadyTrading() {
        // The counter is right-clicked twice, but only one open line may appear because the second
        // click comes while the player is already trading.
        server.run("give Steve paper{PublicBukkitValues:{\"itemsadder:id\":\"shop:counter\"}}", "place Steve 1 -60 1", "hold Steve 2",
                "rightclick Steve 1 -60 1 up", "rightclick Steve 1 -60 1 up");
        assertEquals(List.of("Steve window: open MERCHANT counter, 1 trades"), windows());
    }

    @Test
    void closingOrQuittingEndsTheSession() {
        server.run("interact Steve armor_stand");
        // isTrading is set on open and cleared both on close and on quit.
        assertTrue(services.tradeGuard.isTrading(steve));
        server.run("close Steve");
        assertFalse(services.tradeGuard.isTrading(steve));
        server.run("interact Steve armor_stand", "quit Steve");
        assertFalse(services.tradeGuard.isTrading(steve));
    }

    /** Raw slots of the merchant: 0 and 1 the inputs, 2 the result, 30-38 the hotbar. */
    @Test
    void tradesTakeOnlyTheirItemsAndCopyInputEnchantmentsThatFit() {
        // The gives fill hotbar slots 0 to 4, raw 30 to 34: the enchanted sword, rubies,
        // sapphires, tickets and enchanted paper.
        server.run("give Steve diamond_sword{Enchantments:[{id:\"minecraft:sharpness\",lvl:3},{id:\"minecraft:unbreaking\",lvl:2}]}",
                "give Steve diamond{PublicBukkitValues:{\"itemsadder:id\":\"shop:ruby\"}} 2",
                "give Steve diamond{PublicBukkitValues:{\"itemsadder:id\":\"shop:sapphire\"}} 2",
                "give Steve paper{PublicBukkitValues:{\"itemsadder:id\":\"shop:ticket\"}} 3",
                "give Steve paper{Enchantments:[{id:\"minecraft:sharpness\",lvl:1}]} 3",
                "interact Steve armor_stand", "click Steve 31", "click Steve 0", "click Steve 33", "click Steve 1");
        // Rubies with tickets as the second input make no trade, so the result slot stays empty.
        assertNull(steve.getOpenInventory().getTopInventory().getItem(2));
        server.run("click Steve 1", "click Steve 33", "click Steve 32", "click Steve 1", "click Steve 2");
        assertEquals("shop:blade", CustomItem.getNamespacedID(steve.getItemOnCursor()));
        // Of the two enchantments on the given sword, only Sharpness 3 is on the blade.
        assertEquals(Map.of(Enchantment.DAMAGE_ALL, 3), steve.getItemOnCursor().getEnchantments());
        // Tickets for paper are refused; a click on the player's own slot 2 is no trade (S11).
        server.run("click Steve 32", "click Steve 34", "click Steve 0", "click Steve 2");
        assertEquals(Material.AIR, steve.getItemOnCursor().getType());
        server.run("click Steve 32");
        // Raw slot 32 held the blade put down before the refused trade, and it comes back
        // unchanged.
        assertEquals("shop:blade", CustomItem.getNamespacedID(steve.getItemOnCursor()));
        // Sharpness does not fit the paper scroll (S13).
        server.run("click Steve 32", "click Steve 0", "click Steve 34", "click Steve 35", "click Steve 0", "click Steve 2");
        // The scroll trade goes through, but the Sharpness 1 on the paper input is not copied.
        assertEquals("shop:scroll", CustomItem.getNamespacedID(steve.getItemOnCursor()));
        assertEquals(Map.of(), steve.getItemOnCursor().getEnchantments());
        // None of the clicks above may make a listener throw.
        assertFalse(handlerFailed());
    }
}
