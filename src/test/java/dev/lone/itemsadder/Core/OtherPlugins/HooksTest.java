/*
 * Each test starts a server in a temporary folder from a shop content file, which defines
 * shop:ruby and shop:armor, plus any per-test config files. It then checks through each other
 * plug-in's own API that custom items and prefixes reach Mimic, Vault or PermissionsEx,
 * AdvancedEnchantments, MMOItems and CustomCrafting. The instance start adds the shop file and
 * hands everything to the static start, which ScriptMobWorldHooksTest also calls. The started
 * server is kept in the server field, and the after-each stop ends whichever server was stored
 * last, so every test must have called start before it ends.
 */
package dev.lone.itemsadder.Core.OtherPlugins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.lone.itemsadder.Core.OtherPlugins.CustomCrafting.CustomCraftingAPIWrapper;
import dev.lone.itemsadder.Core.OtherPlugins.Vault.GenericVault;
import dev.lone.itemsadder.Core.OtherPlugins.Vault.PEXHook;
import dev.lone.itemsadder.Core.OtherPlugins.enchants.AeWrapper;
import dev.lone.itemsadder.Core.OtherPlugins.mmoitems.MmoItemsHook;

import ia.core.CoreServices;
import ia.core.CustomItem;
import ia.core.ItemFactory;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.Indyuce.mmoitems.MMOItems;
import net.milkbowl.vault.chat.Chat;

import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_19_R3.CraftServer;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.FurnaceSmeltEvent;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.LeatherArmorMeta;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ru.endlesscode.mimic.Mimic;
import ru.endlesscode.mimic.items.BukkitItemsRegistry;
import ru.tehkode.permissions.bukkit.PermissionsEx;

/**
 * The hooks into other plug-ins, with their stand-ins loaded beside the plug-in.
 */
class HooksTest {
    /**
     * JUnit gives each test a fresh folder, which serves as the server root, so the relative
     * plugins/... paths land under it.
     */
    @TempDir
    File folder;
    CraftServer server;

    @AfterEach
    void stop() {
        server.stop();
    }

    /** Writes the content file and the other files (path, text, ...), then starts with those stand-in plug-ins. */
    void start(List<String> files, String... plugins) throws Exception {
        // The list is copied because the List.of lists passed in by callers cannot take addAll.
        List<String> all = new ArrayList<>(files);
        // The shop file goes last, after any per-test files. Armor's custom model data 3 is the
        // value the MMOItems rebuild test expects back.
        all.addAll(List.of("plugins/ItemsAdder/contents/shop/items.yml", """
                info:
                  namespace: shop
                items:
                  ruby:
                    material: diamond
                  armor:
                    material: leather_horse_armor
                    display_name: "&6Armor"
                    custom_model_data: 3
                """));
        server = start(folder, all, plugins);
    }

    /** Writes the files (path, text, ...) into the folder, then starts with those stand-in plug-ins. */
    static CraftServer start(File folder, List<String> files, String... plugins) throws Exception {
        // The list alternates path and text, stepping by two: ("a.yml", "x") writes x into
        // folder/a.yml. With an odd length, the last get(i + 1) throws IndexOutOfBoundsException.
        for (int i = 0; i < files.size(); i += 2) {
            File file = new File(folder, files.get(i));
            // Parent directories are created first, since Files.writeString fails when they are
            // missing.
            file.getParentFile().mkdirs();
            Files.writeString(file.toPath(), files.get(i + 1));
        }
        // The two version strings are passed through as given, together with the names of the
        // plug-ins to load.
        return CraftServer.start(folder, "1.0.22", "1.19.4", plugins);
    }

    @Test
    void mimicRegistryIaServesTheCustomItems() throws Exception {
        start(List.of(), "Mimic");
        // ia is the key ItemsAdder's registry has in Mimic's map of registries.
        BukkitItemsRegistry ia = Mimic.getInstance().getAllItemsRegistries().get("ia");
        // Also the internal items of the models' bones (the player model's at least).
        assertEquals(List.of("shop:ruby", "shop:armor"), ia.getKnownIds().stream().filter(id -> !id.startsWith("iainternal:")).toList());
        // Through Mimic's global registry the id carries the ia: prefix, while the calls on the ia
        // registry itself take the bare namespaced id.
        ItemStack rubies = Mimic.getInstance().getItemsRegistry().getItem("ia:shop:ruby", 3);
        assertEquals(3, rubies.getAmount());
        assertEquals("shop:ruby", ia.getItemId(rubies));
        assertTrue(ia.isSameItem(rubies, "shop:ruby"));
        assertTrue(ia.isItemExists("shop:ruby"));
        // An unknown id answers false, and getItem then gives null rather than throwing.
        assertFalse(ia.isItemExists("shop:gold"));
        assertNull(ia.getItem("shop:gold", 2));
        // A plain diamond has ruby's material but no id, so recognition goes by the item's data,
        // not its material.
        assertNull(ia.getItemId(new ItemStack(Material.DIAMOND)));

        // Disabling ItemsAdder must take its registry out of Mimic.
        server.getPluginManager().disablePlugin(server.getPluginManager().getPlugin("ItemsAdder"));
        assertFalse(Mimic.getInstance().getAllItemsRegistries().containsKey("ia"));
    }

    @Test
    void prefixesGoThroughVaultElsePermissionsEx() throws Exception {
        // With both plug-ins present, GenericVault is expected to write through Vault.
        start(List.of(), "Vault", "PermissionsEx");
        server.run("join Steve");
        Player steve = server.getPlayer("Steve");
        GenericVault.get().setPlayerPrefix(steve, "[Ruby] ");
        GenericVault.get().setPlayerSuffix(steve, " *");
        assertEquals("[Ruby] ", GenericVault.get().getPlayerPrefix(steve));
        // The suffix read straight from Vault's Chat service matches, so the write went there.
        assertEquals(" *", server.getServicesManager().load(Chat.class).getPlayerSuffix(steve));
        // The PermissionsEx user's own prefix stays empty, so nothing was written to it directly.
        assertEquals("", PermissionsEx.getPermissionManager().getUser(steve).getPrefix());
        // The server is stopped here so the same folder can start again; the after-each stop then
        // ends the second server.
        server.stop();

        start(List.of(), "PermissionsEx");
        server.run("join Steve");
        steve = server.getPlayer("Steve");
        // Without Vault, GenericVault falls to its PermissionsEx form, and the writes below show
        // up on the PermissionsEx user.
        assertInstanceOf(PEXHook.class, GenericVault.get());
        GenericVault.get().setPlayerPrefix(steve, "[Gold] ");
        GenericVault.get().setPlayerSuffix(steve, " +");
        assertEquals("[Gold] ", PermissionsEx.getPermissionManager().getUser(steve).getPrefix());
        assertEquals(" +", GenericVault.get().getPlayerSuffix(steve));
    }

    @Test
    void advancedEnchantmentsGoOnStacksAndCustomItems() throws Exception {
        start(List.of("plugins/AdvancedEnchantments/config.yml", "enchantments:\n  lifesteal: 3\n"), "AdvancedEnchantments");
        ItemStack sword = new ItemStack(Material.DIAMOND_SWORD);
        // applyEnchant returns null on success and a message otherwise, as the thunder case below
        // shows.
        assertNull(AeWrapper.applyEnchant(sword, "lifesteal", 2));
        // The enchantment appears as one lore line carrying its name and level.
        assertEquals(List.of("\u00a77lifesteal 2"), sword.getItemMeta().getLore());
        CustomItem ruby = CoreServices.get().getCustomItem("shop:ruby");
        // A CustomItem takes the enchantment on its stack, and that stack must still be recognised
        // as a custom item.
        assertNull(AeWrapper.applyEnchant(ruby, "lifesteal", 1));
        assertEquals(List.of("\u00a77lifesteal 1"), ruby.getItemStack().getItemMeta().getLore());
        assertTrue(CustomItem.isCustomItem(ruby.getItemStack()));
        assertEquals("Unknown enchantment thunder", AeWrapper.applyEnchant(sword, "thunder", 1));
        // LifeSteal matches the lower-case lifesteal in the config, so names are compared without
        // case; vanilla sharpness is not a custom enchantment.
        assertTrue(AeWrapper.isCustomEnchant("LifeSteal"));
        assertFalse(AeWrapper.isCustomEnchant("sharpness"));
    }

    /**
     * An MMOItems item of type ARMOR and id PLATE, with the same material as shop:armor but its
     * own name and lore.
     */
    static final List<String> MMO_ITEMS = List.of("plugins/MMOItems/items.yml", """
            ARMOR:
              PLATE:
                material: leather_horse_armor
                name: "&9Plate"
                lore: [Defense 5]
            """);

    @Test
    void anMmoItemIsTheBaseOfACustomItem() throws Exception {
        start(MMO_ITEMS, "MMOItems");
        CustomItem armor = CoreServices.get().getCustomItem("shop:armor");
        // The lower-case type and id still find ARMOR/PLATE. With false the item keeps its own
        // display name while taking the MMOItems lore and type.
        MmoItemsHook.injectMmoItem(armor, "armor", "plate", false);
        ItemStack stack = armor.getItemStack();
        assertEquals("ARMOR", MMOItems.getTypeName(stack));
        assertEquals("shop:armor", CustomItem.getNamespacedID(stack));
        assertEquals("\u00a76Armor", stack.getItemMeta().getDisplayName());
        assertEquals(List.of("Defense 5"), stack.getItemMeta().getLore());

        // With true, the MMOItems name replaces the custom one.
        MmoItemsHook.injectMmoItem(armor, "ARMOR", "PLATE", true);
        assertEquals("\u00a79Plate", armor.getItemStack().getItemMeta().getDisplayName());
        // An unknown id is logged, naming the type, the id and the content file that asked for it.
        MmoItemsHook.injectMmoItem(armor, "ARMOR", "HELM", false);
        assertTrue(server.getLogLines().stream().anyMatch(l -> l.contains("MMOItem of type 'ARMOR' and id 'HELM' exists in MMOItems plugin. File: contents/shop/items.yml")));
    }

    @Test
    void aCraftedMmoItemIsRebuiltKeepingDamageColourAndName() throws Exception {
        start(MMO_ITEMS, "MMOItems");
        CustomItem armor = CoreServices.get().getCustomItem("shop:armor");
        MmoItemsHook.injectMmoItem(armor, "ARMOR", "PLATE", false);
        ItemStack stack = armor.getItemStack();
        // The stack is changed as a player might change it: new colour, name and lore, model data
        // removed, and damage 4.
        LeatherArmorMeta meta = (LeatherArmorMeta) stack.getItemMeta();
        meta.setColor(Color.fromRGB(0x00FF00));
        meta.setDisplayName("\u00a7aMine");
        meta.setLore(List.of("Defense 1"));
        meta.setCustomModelData(null);
        stack.setItemMeta(meta);
        ItemFactory.setDamage(stack, 4);

        // Rebuilding from the stack alone restores the MMOItems lore and shop:armor's model data
        // 3, yet keeps the damage, colour and name set above.
        MmoItemsHook.injectMmoItem(stack);
        ItemMeta rebuilt = stack.getItemMeta();
        assertEquals(List.of("Defense 5"), rebuilt.getLore());
        assertEquals(4, ItemFactory.getDamage(stack));
        assertEquals(Color.fromRGB(0x00FF00), ((LeatherArmorMeta) rebuilt).getColor());
        assertEquals("\u00a7aMine", rebuilt.getDisplayName());
        assertEquals(3, rebuilt.getCustomModelData());
        assertEquals("shop:armor", CustomItem.getNamespacedID(stack));
    }

    /**
     * One grid recipe using the ruby, the ruby as a cooking input, and one anvil recipe with the
     * ruby on the left.
     */
    static final List<String> CUSTOM_CRAFTING = List.of("plugins/CustomCrafting/config.yml", """
            crafting:
              ruby_sword: {ingredients: [stick, shop:ruby], result: diamond_sword}
            cooking: [shop:ruby]
            anvil:
              ruby_book: {left: shop:ruby, right: paper, result: enchanted_book}
            """);
    /**
     * The item argument for the put command: a diamond whose Bukkit persistent data holds
     * itemsadder:id shop:ruby.
     */
    static final String RUBY = "diamond{PublicBukkitValues:{\"itemsadder:id\":\"shop:ruby\"}}";

    @Test
    void aGridCustomCraftingIsCraftingKeepsItsResult() throws Exception {
        start(CUSTOM_CRAFTING, "CustomCrafting");
        // Ruby goes in grid slot 1 and stick in slot 2; the first shown line lists the workbench,
        // where slot 0 is the result.
        List<String> shown = server.run("join Steve", "open Steve workbench", "put Steve 1 " + RUBY, "put Steve 2 stick", "show Steve inventory");
        // The shown line is passed as the message, so a failure prints it.
        assertTrue(shown.get(0).contains("WORKBENCH slot 0: ItemStack{DIAMOND_SWORD x 1}"), shown.get(0));
    }

    @Test
    void furnaceAndAnvilRecipesOfCustomCrafting() throws Exception {
        start(CUSTOM_CRAFTING, "CustomCrafting");
        CustomCraftingAPIWrapper customCrafting = CustomCraftingAPIWrapper.inst();
        ItemStack ruby = CoreServices.get().getItemStack("shop:ruby");
        Block furnace = server.getWorlds().get(0).getBlockAt(0, 64, 0);
        // FurnaceSmeltEvent takes the source and then the result: the ruby as source matches the
        // cooking entry, but the ruby as result does not.
        assertTrue(customCrafting.isCustomCraftingRecipe(new FurnaceSmeltEvent(furnace, ruby, new ItemStack(Material.STICK))));
        assertFalse(customCrafting.isCustomCraftingRecipe(new FurnaceSmeltEvent(furnace, new ItemStack(Material.PAPER), ruby)));

        server.run("join Steve", "open Steve anvil", "put Steve 0 " + RUBY, "put Steve 1 paper");
        // The event wraps the open anvil view with a null result, and it is called through the
        // plugin manager so listeners see it before the check.
        PrepareAnvilEvent anvil = new PrepareAnvilEvent(server.getPlayer("Steve").getOpenInventory(), null);
        server.getPluginManager().callEvent(anvil);
        assertTrue(customCrafting.isCustomCraftingRecipe(anvil));
        // Stick in the right slot breaks the anvil recipe, and the same event, fired again, must
        // now fail the check.
        server.run("put Steve 1 stick");
        server.getPluginManager().callEvent(anvil);
        assertFalse(customCrafting.isCustomCraftingRecipe(anvil));
    }
}
