/*
 * Tests custom items from an anvil.yml resource at vanilla workstations. The enchanting table and
 * anvil must put the blade's attack-damage modifiers back; the anvil's cost and name colour are
 * adjusted; the beacon won't take a custom gem as payment; the grindstone merges custom
 * durability; the smithing table gives no netherite upgrade; and the stonecutter gives no result.
 * open starts a 1.19.4 server on first use unless a test has already called start with another
 * version, then opens the named window and returns its top inventory. start writes the content
 * file before the server starts.
 */
package ia.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.craftbukkit.v1_19_R3.CraftServer;
import org.bukkit.craftbukkit.v1_19_R3.entity.CraftPlayer;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * anvil.yml's custom items at the enchanting table, anvil, grindstone, beacon, smithing table and stonecutter,
 * through the stand-in console. The blade stacks are old ones, without the blade's attribute modifiers.
 */
class WorkstationTest {
    static final String BLADE = "diamond_sword{PublicBukkitValues:{\"itemsadder:id\":\"forge:blade\",\"itemsadder:durability\":100}}";
    /** 30 of 100 left, shown on the damage bar. */
    static final String WORN_BLADE = "diamond_sword{Damage:1093,PublicBukkitValues:{\"itemsadder:id\":\"forge:blade\",\"itemsadder:durability\":30}}";
    static final String BOOK = "enchanted_book{StoredEnchantments:[{id:\"minecraft:sharpness\",lvl:2}]}";
    @TempDir
    File folder;
    CraftServer server;
    CraftPlayer steve;

    @AfterEach
    void stop() {
        server.stop();
    }

    /**
     * Starting only when no server exists lets the 1.17.1 test start its own version first.
     */
    Inventory open(String type) throws Exception {
        if (server == null) {
            start("1.19.4");
        }
        server.run("open Steve " + type);
        return steve.getOpenInventory().getTopInventory();
    }

    /**
     * The content file is written before CraftServer.start so it is in the plugin folder when the
     * server starts.
     */
    void start(String version) throws Exception {
        File file = new File(folder, "plugins/ItemsAdder/contents/forge/anvil.yml");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), getClass().getResourceAsStream("anvil.yml").readAllBytes());
        server = CraftServer.start(folder, "1.0.22", version);
        server.run("join Steve");
        steve = (CraftPlayer) server.getPlayer("Steve");
    }

    /**
     * True when the item's meta carries at least one attack-damage modifier, which the old blade
     * stacks lack.
     */
    static boolean hasModifiers(ItemStack stack) {
        return !stack.getItemMeta().getAttributeModifiers(Attribute.GENERIC_ATTACK_DAMAGE).isEmpty();
    }

    @Test
    void sharpnessFromTheTableOrABookPutsACustomItemsModifiersBack() throws Exception {
        Inventory table = open("enchanting");
        // Enchanting with option 3 and three lapis must give Sharpness 3 along with the modifiers.
        server.run("put Steve 0 " + BLADE, "put Steve 1 lapis_lazuli 3", "enchant Steve 3");
        assertEquals(3, table.getItem(0).getEnchantments().get(Enchantment.DAMAGE_ALL));
        assertTrue(hasModifiers(table.getItem(0)));
        Inventory anvil = open("anvil");
        // Taking the anvil result from slot 2 gives the book's Sharpness 2 and the modifiers, and
        // empties the base slot.
        server.run("put Steve 0 " + BLADE, "put Steve 1 " + BOOK, "click Steve 2");
        assertEquals(2, steve.getItemOnCursor().getEnchantments().get(Enchantment.DAMAGE_ALL));
        assertTrue(hasModifiers(steve.getItemOnCursor()));
        assertNull(anvil.getItem(0));
    }

    @Test
    void aCustomItemInTheAnvilCostsOneLevelLessButAtLeastOne() throws Exception {
        AnvilInventory anvil = (AnvilInventory) open("anvil");
        // The plain sword with the book costs 2; the same book on the blade costs one less, 1; and
        // with a level 1 book the blade's cost stays at the floor of 1.
        server.run("put Steve 0 diamond_sword", "put Steve 1 " + BOOK);
        assertEquals(2, anvil.getRepairCost());
        server.run("put Steve 0 " + BLADE);
        assertEquals(1, anvil.getRepairCost());
        server.run("put Steve 1 " + BOOK.replace("lvl:2", "lvl:1"));
        assertEquals(1, anvil.getRepairCost());
    }

    @Test
    void anAnvilResultWithTheDefaultNamesTextGetsItsColoursBackWhileAnotherNameStays() throws Exception {
        Inventory anvil = open("anvil");
        // A display name goes in before PublicBukkitValues; "Blade" matches the default name's
        // text, so the result gets the colour code back, while "Edge" stays as typed.
        server.run("put Steve 0 " + BLADE.replace("{P", "{display:{Name:'Blade'},P"), "put Steve 1 " + BOOK);
        assertEquals("\u00a7bBlade", anvil.getItem(2).getItemMeta().getDisplayName());
        server.run("put Steve 0 " + BLADE.replace("{P", "{display:{Name:'Edge'},P"));
        assertEquals("Edge", anvil.getItem(2).getItemMeta().getDisplayName());
    }

    @Test
    void aCustomItemCannotPayTheBeaconWhileHotbarSlot0StaysUsable() throws Exception {
        Inventory beacon = open("beacon");
        // The gem lands in hotbar slot 0, raw 28 in the beacon window; clicking or dragging it
        // into the payment slot leaves that slot empty.
        server.run("give Steve emerald{PublicBukkitValues:{\"itemsadder:id\":\"forge:gem\"}}", "click Steve 28", "click Steve 0", "drag Steve 0");
        assertNull(beacon.getItem(0));
        // Shift-clicking it also keeps it out, and it stays in hotbar slot 0.
        server.run("click Steve 28", "click Steve 28 shift");
        assertNull(beacon.getItem(0));
        assertEquals("forge:gem", CustomItem.getNamespacedID(steve.getInventory().getItem(0)));
        // A plain emerald in hotbar slot 1, raw 29, is accepted by a shift-click.
        server.run("give Steve emerald", "click Steve 29 shift");
        assertEquals(new ItemStack(Material.EMERALD), beacon.getItem(0));
    }

    @Test
    void theGrindstoneJoinsTwoOfTheSameCustomItemOnlyUntilItsManagerIsUnregistered() throws Exception {
        Inventory grindstone = open("grindstone");
        server.run("put Steve 0 " + WORN_BLADE, "put Steve 1 " + WORN_BLADE);
        // 30 + 30 + 5% of the most
        assertEquals(65, CustomDurability.getDurability(grindstone.getItem(2)));
        // 65% of the diamond sword's 1561 durability is 1014.65, rounded to 1015, so the damage is
        // 546; the worn blade's 30% likewise gives 468 and damage 1093.
        assertEquals(1561 - 1015, ItemFactory.getDamage(grindstone.getItem(2)));
        assertTrue(hasModifiers(grindstone.getItem(2)));
        // A plain sword as the second input doesn't match the blade, so there is no result.
        server.run("put Steve 1 diamond_sword{Damage:1093}");
        assertNull(grindstone.getItem(2));
        // Once the grindstone manager is unregistered, the result keeps a custom durability of 30
        // instead of the merged 65.
        CoreServices.get().grindstone.unregister();
        server.run("put Steve 1 " + WORN_BLADE);
        assertEquals(30, CustomDurability.getDurability(grindstone.getItem(2)));
    }

    @Test
    void beforeThePrepareEventClicksFixTheResultAndLeaveAPlainOneAlone() throws Exception {
        // The older version is started here so that open below doesn't start the default one.
        start("1.17.1");
        Inventory grindstone = open("grindstone");
        // Taking the merged blade and closing the window leaves it in hotbar slot 0 with 65.
        server.run("put Steve 0 " + WORN_BLADE, "put Steve 1 " + WORN_BLADE, "click Steve 2", "close Steve");
        assertEquals(65, CustomDurability.getDurability(steve.getInventory().getItem(0)));
        grindstone = open("grindstone");
        // The blade taken out leaves a sword being disenchanted; the check 5 ticks later keeps its result.
        server.run("put Steve 0 " + WORN_BLADE, "put Steve 1 diamond_sword{Enchantments:[{id:\"minecraft:sharpness\",lvl:1}]}", "click Steve 0", "tick 6");
        // The result left after the check is a plain diamond sword, not a custom item.
        assertEquals(Material.DIAMOND_SWORD, grindstone.getItem(2).getType());
        assertFalse(CustomItem.isCustomItem(grindstone.getItem(2)));
    }

    @Test
    void aCustomItemGetsNoNetheriteUpgradeWhileAPlainSwordDoes() throws Exception {
        Inventory table = open("smithing");
        // With the blade as base, picking the ingots at raw 30 and clicking the addition slot, or
        // shift-clicking them, leaves slot 1 empty.
        server.run("give Steve netherite_ingot 2", "put Steve 0 " + BLADE, "click Steve 30", "click Steve 1", "click Steve 30", "click Steve 30 shift");
        assertNull(table.getItem(1));
        // An ingot put straight in still gives no result for the blade, and nothing reaches the
        // cursor.
        server.run("put Steve 1 netherite_ingot", "click Steve 2");
        assertNull(table.getItem(2));
        assertEquals(Material.AIR, steve.getItemOnCursor().getType());
        // A plain diamond sword as base with the same ingot makes a netherite sword.
        server.run("put Steve 0 diamond_sword", "click Steve 2");
        assertEquals(Material.NETHERITE_SWORD, steve.getItemOnCursor().getType());
    }

    @Test
    void aCustomItemInTheStonecutterGetsNoResultAndTheWindowClosesAfterTheClick() throws Exception {
        Inventory cutter = open("stonecutter");
        server.run("give Steve emerald", "give Steve paper", "put Steve 0 stone{PublicBukkitValues:{\"itemsadder:id\":\"forge:rock\"}}", "click Steve 30");
        assertEquals(new ItemStack(Material.STONE_SLAB, 2), cutter.getItem(1));
        server.run("click Steve 30", "click Steve 1");
        // After the click on the result slot the result is gone, but the window stays open until
        // the next tick.
        assertNull(cutter.getItem(1));
        assertEquals(InventoryType.STONECUTTER, steve.getOpenInventory().getType());
        server.run("tick 1");
        // One tick later the player is back in their own crafting view.
        assertEquals(InventoryType.CRAFTING, steve.getOpenInventory().getType());
        cutter = open("stonecutter");
        // With plain stone, the same click takes the two slabs.
        server.run("put Steve 0 stone", "click Steve 1");
        assertEquals(new ItemStack(Material.STONE_SLAB, 2), steve.getItemOnCursor());
    }
}
