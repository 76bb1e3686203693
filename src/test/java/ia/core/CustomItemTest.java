/*
 * Writes one content file under the plug-in's contents folder and starts the server, so its items
 * load at startup; the other test classes also use start to load their own content. The test
 * checks a loaded item's stack (material, coloured name, model data), lookup by id and by stack,
 * and what an invalid material, a vanilla stack, null and unknown ids give.
 */
package ia.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_19_R3.CraftServer;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Content files loaded into custom items when the plug-in starts.
 */
class CustomItemTest {
    @TempDir
    File folder;
    CraftServer server;

    @AfterEach
    void stop() {
        server.stop();
    }

    /** Starts the server with that content file as plugins/ItemsAdder/contents/NAME. */
    static CraftServer start(File folder, String name, String yaml) throws Exception {
        // name is taken relative to contents, so "shop/items.yml" lands in
        // contents/shop/items.yml. The file must exist before CraftServer.start reads the folder.
        File file = new File(folder, "plugins/ItemsAdder/contents/" + name);
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), yaml);
        return CraftServer.start(folder, "1.0.22");
    }

    @Test
    void loadsItemsAndFindsThemFromTheirStacks() throws Exception {
        server = start(folder, "shop/items.yml", """
                info:
                  namespace: shop
                items:
                  ruby:
                    material: diamond
                    display_name: "&cRuby"
                    custom_model_data: 7
                  broken:
                    material: NOPE
                """);
        CoreServices services = CoreServices.get();
        // The bare id "ruby" resolves without its namespace.
        ItemStack stack = services.getItemStack("ruby");
        assertEquals(Material.DIAMOND, stack.getType());
        // "&c" in display_name becomes the section-sign colour code.
        assertEquals("\u00a7cRuby", stack.getItemMeta().getDisplayName());
        assertEquals(7, stack.getItemMeta().getCustomModelData());
        assertSame(services.getCustomItem("shop:ruby"), services.getCustomItem(stack));
        assertTrue(CustomItem.isCustomItem(stack));

        // An invalid material drops the item, and the log line names both the id and the file.
        assertNull(services.getCustomItem("shop:broken"));
        assertTrue(server.getLogLines().stream().anyMatch(l -> l.contains("Invalid material for item 'shop:broken'. File: contents/shop/items.yml")));
        assertFalse(CustomItem.isCustomItem(null));
        assertFalse(CustomItem.isCustomItem(new ItemStack(Material.DIAMOND)));
        assertNull(services.getCustomItem(new ItemStack(Material.DIAMOND)));
        // A vanilla name gives a plain stack, and an unknown namespaced id gives null.
        assertEquals(new ItemStack(Material.STICK), services.getItemStack("stick"));
        assertNull(services.getItemStack("shop:nothing"));
    }
}
