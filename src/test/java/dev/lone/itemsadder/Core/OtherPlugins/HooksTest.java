package dev.lone.itemsadder.Core.OtherPlugins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.lone.itemsadder.Core.OtherPlugins.Vault.GenericVault;
import dev.lone.itemsadder.Core.OtherPlugins.Vault.PEXHook;
import dev.lone.itemsadder.Core.OtherPlugins.enchants.AeWrapper;
import dev.lone.itemsadder.Core.OtherPlugins.mmoitems.MmoItemsHook;
import dev.lone.itemsadder.Core.OtherPlugins.rwg.RwgCompat;

import com.denizenscript.denizen.Denizen;
import com.denizenscript.denizen.objects.ItemTag;
import com.denizenscript.denizen.objects.LocationTag;
import com.denizenscript.denizencore.DenizenCore;
import com.denizenscript.denizencore.scripts.commands.AbstractCommand;

import ia.core.CoreServices;
import ia.core.CustomBlockPlaceEvent;
import ia.core.CustomItem;
import ia.core.ItemFactory;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import me.frep.vulcan.Vulcan;

import net.Indyuce.mmoitems.MMOItems;
import net.milkbowl.vault.chat.Chat;
import net.sourcewriters.spigot.rwg.legacy.api.RealisticWorldGenerator;
import net.sourcewriters.spigot.rwg.legacy.api.block.IBlockData;

import org.bukkit.Color;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_19_R3.CraftServer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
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
        for (int i = 0; i < all.size(); i += 2) {
            File file = new File(folder, all.get(i));
            file.getParentFile().mkdirs();
            Files.writeString(file.toPath(), all.get(i + 1));
        }
        server = CraftServer.start(folder, "1.0.22", "1.19.4", plugins);
    }

    @Test
    void mimicRegistryIaServesTheCustomItems() throws Exception {
        start(List.of(), "Mimic");
        BukkitItemsRegistry ia = Mimic.getInstance().getAllItemsRegistries().get("ia");
        assertEquals(List.of("shop:ruby", "shop:armor"), List.copyOf(ia.getKnownIds()));
        ItemStack rubies = Mimic.getInstance().getItemsRegistry().getItem("ia:shop:ruby", 3);
        assertEquals(3, rubies.getAmount());
        assertEquals("shop:ruby", ia.getItemId(rubies));
        assertTrue(ia.isSameItem(rubies, "shop:ruby"));
        assertTrue(ia.isItemExists("shop:ruby"));
        assertFalse(ia.isItemExists("shop:gold"));
        assertNull(ia.getItem("shop:gold", 2));
        assertNull(ia.getItemId(new ItemStack(Material.DIAMOND)));

        server.getPluginManager().disablePlugin(server.getPluginManager().getPlugin("ItemsAdder"));
        assertFalse(Mimic.getInstance().getAllItemsRegistries().containsKey("ia"));
    }

    @Test
    void prefixesGoThroughVaultElsePermissionsEx() throws Exception {
        start(List.of(), "Vault", "PermissionsEx");
        server.run("join Steve");
        Player steve = server.getPlayer("Steve");
        GenericVault.get().setPlayerPrefix(steve, "[Ruby] ");
        GenericVault.get().setPlayerSuffix(steve, " *");
        assertEquals("[Ruby] ", GenericVault.get().getPlayerPrefix(steve));
        assertEquals(" *", server.getServicesManager().load(Chat.class).getPlayerSuffix(steve));
        assertEquals("", PermissionsEx.getPermissionManager().getUser(steve).getPrefix());
        server.stop();

        start(List.of(), "PermissionsEx");
        server.run("join Steve");
        steve = server.getPlayer("Steve");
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
        assertNull(AeWrapper.applyEnchant(sword, "lifesteal", 2));
        assertEquals(List.of("\u00a77lifesteal 2"), sword.getItemMeta().getLore());
        CustomItem ruby = CoreServices.get().getCustomItem("shop:ruby");
        assertNull(AeWrapper.applyEnchant(ruby, "lifesteal", 1));
        assertEquals(List.of("\u00a77lifesteal 1"), ruby.getItemStack().getItemMeta().getLore());
        assertTrue(CustomItem.isCustomItem(ruby.getItemStack()));
        assertEquals("Unknown enchantment thunder", AeWrapper.applyEnchant(sword, "thunder", 1));
        assertTrue(AeWrapper.isCustomEnchant("LifeSteal"));
        assertFalse(AeWrapper.isCustomEnchant("sharpness"));
    }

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
        MmoItemsHook.injectMmoItem(armor, "armor", "plate", false);
        ItemStack stack = armor.getItemStack();
        assertEquals("ARMOR", MMOItems.getTypeName(stack));
        assertEquals("shop:armor", CustomItem.getNamespacedID(stack));
        assertEquals("\u00a76Armor", stack.getItemMeta().getDisplayName());
        assertEquals(List.of("Defense 5"), stack.getItemMeta().getLore());

        MmoItemsHook.injectMmoItem(armor, "ARMOR", "PLATE", true);
        assertEquals("\u00a79Plate", armor.getItemStack().getItemMeta().getDisplayName());
        MmoItemsHook.injectMmoItem(armor, "ARMOR", "HELM", false);
        assertTrue(server.getLogLines().stream().anyMatch(l -> l.contains("MMOItem of type 'ARMOR' and id 'HELM' exists in MMOItems plugin. File: contents/shop/items.yml")));
    }

    @Test
    void aCraftedMmoItemIsRebuiltKeepingDamageColourAndName() throws Exception {
        start(MMO_ITEMS, "MMOItems");
        CustomItem armor = CoreServices.get().getCustomItem("shop:armor");
        MmoItemsHook.injectMmoItem(armor, "ARMOR", "PLATE", false);
        ItemStack stack = armor.getItemStack();
        LeatherArmorMeta meta = (LeatherArmorMeta) stack.getItemMeta();
        meta.setColor(Color.fromRGB(0x00FF00));
        meta.setDisplayName("\u00a7aMine");
        meta.setLore(List.of("Defense 1"));
        meta.setCustomModelData(null);
        stack.setItemMeta(meta);
        ItemFactory.setDamage(stack, 4);

        MmoItemsHook.injectMmoItem(stack);
        ItemMeta rebuilt = stack.getItemMeta();
        assertEquals(List.of("Defense 5"), rebuilt.getLore());
        assertEquals(4, ItemFactory.getDamage(stack));
        assertEquals(Color.fromRGB(0x00FF00), ((LeatherArmorMeta) rebuilt).getColor());
        assertEquals("\u00a7aMine", rebuilt.getDisplayName());
        assertEquals(3, rebuilt.getCustomModelData());
        assertEquals("shop:armor", CustomItem.getNamespacedID(stack));
    }

    static final List<String> BLOCKS = List.of("plugins/ItemsAdder/contents/shop/blocks.yml", """
            info:
              namespace: shop
            items:
              crystal:
                material: paper
                block: {type: REAL_NOTE, state: 1}
            """);

    @Test
    void denizenTagsMechanismAndCommandUntilUnhooked() throws Exception {
        start(BLOCKS, "Denizen");
        ItemTag ruby = new ItemTag(CoreServices.get().getItemStack("shop:ruby"));
        ItemTag crystal = new ItemTag(CoreServices.get().getItemStack("shop:crystal"));
        ItemTag stone = new ItemTag(new ItemStack(Material.STONE));
        assertEquals(List.of("true", "false", "true", "false"), List.of(Denizen.execute("<[0].is_ia_item>", ruby),
                Denizen.execute("<[0].is_ia_block>", ruby), Denizen.execute("<[0].is_ia_block>", crystal), Denizen.execute("<[0].is_ia_item>", stone)));
        assertEquals("shop:ruby", Denizen.execute("<[0].ia_namespaced_id>", ruby));
        assertNull(Denizen.execute("<[0].ia_namespaced_id>", stone));
        Denizen.execute("adjust <[0]> ia_namespaced_id:shop:ruby", stone);
        assertEquals("shop:ruby", CustomItem.getNamespacedID(stone.getItemStack()));

        Denizen.execute("set_custom_block 1,64,1,world|2,64,1,world shop:crystal");
        Denizen.execute("set_custom_block 3,64,1,world shop:ruby");
        assertEquals("true", Denizen.execute("<[0].is_ia_block>", LocationTag.valueOf("1,64,1,world")));
        assertEquals("shop:crystal", Denizen.execute("<[0].ia_namespaced_id>", LocationTag.valueOf("2,64,1,world")));
        assertNull(Denizen.execute("<[0].ia_namespaced_id>", LocationTag.valueOf("3,64,1,world")));
        assertEquals(List.of("Not a custom ItemAdder item.", "Not a custom ItemAdder block: shop:ruby", "Not a custom ItemAdder block."),
                server.getLogLines().stream().filter(l -> l.contains("ERROR!")).map(l -> l.replaceAll(".*?ia_namespaced_id': |.*ERROR! ", "")).toList());
        AbstractCommand.TabCompletionsBuilder tab = new AbstractCommand.TabCompletionsBuilder();
        DenizenCore.commandRegistry.instances.get("set_custom_block").addCustomTabCompletions(tab);
        assertEquals(List.of("shop:crystal"), tab.completions);

        server.getPluginManager().disablePlugin(server.getPluginManager().getPlugin("ItemsAdder"));
        assertFalse(ItemTag.tagProcessor.registeredObjectTags.containsKey("is_ia_item") || LocationTag.tagProcessor.registeredObjectTags.containsKey("is_ia_block")
                || ItemTag.tagProcessor.registeredMechanisms.containsKey("ia_namespaced_id") || DenizenCore.commandRegistry.instances.containsKey("set_custom_block"));
    }

    @Test
    void vulcanBadPacketsFlagsAreCancelledOnlyForPlayersInAProtectionProbe() throws Exception {
        start(Stream.concat(BLOCKS.stream(), Stream.of("plugins/Vulcan/config.yml", "checks:\n  BadPacketsV: {enabled: true}\n")).toList(), "Vulcan");
        assertTrue(server.getLogLines().stream().anyMatch(l -> l.contains("Please set 'enable-api: true' in Vulcan")));
        server.run("join Steve", "join Alex");
        Player steve = server.getPlayer("Steve"), alex = server.getPlayer("Alex");
        List<Boolean> counted = new ArrayList<>();
        server.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            void onProbe(CustomBlockPlaceEvent event) {
                counted.add(Vulcan.api.flag(steve, "BadPacketsV"));
                counted.add(Vulcan.api.flag(alex, "BadPacketsV"));
            }
        }, Vulcan.api);
        steve.getInventory().setItemInMainHand(CoreServices.get().getItemStack("shop:crystal"));
        server.run("rightclick Steve 3 -61 3 up");
        counted.add(Vulcan.api.flag(steve, "BadPacketsV"));
        assertEquals(List.of(false, true, true), counted);
    }

    @Test
    void rwgSavesACustomBlockAndGeneratesItBack() throws Exception {
        start(BLOCKS, "Realistic_World:4.31");
        server.run("setblock 2 -60 2 note_block");
        World world = server.getWorld("world");
        Block saved = world.getBlockAt(1, -60, 1), generated = world.getBlockAt(5, -60, 5);
        CoreServices.get().getCustomBlock("shop:crystal").place(saved);
        RealisticWorldGenerator rwg = RealisticWorldGenerator.get();
        IBlockData data = rwg.save(saved);
        assertEquals("ia shop:crystal", data.getNamespace() + " " + data.getId());
        assertEquals("minecraft", rwg.save(world.getBlockAt(2, -60, 2)).getNamespace());
        rwg.generate(data, generated.getLocation());
        assertEquals("shop:crystal", CoreServices.get().getBlockIdentifier(generated).getId(generated));
        assertEquals(saved.getBlockData(), generated.getBlockData());

        assertFalse(RwgCompat.inst().enable());
        assertEquals(1, server.getLogLines().stream().filter(l -> l.contains("Enabled RealisticWorldGenerator compatibility.")).count());
    }
}
