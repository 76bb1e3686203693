/*
 * Checks that the chat packet manager rewrites a registered placeholder in both system messages
 * and player chat. Rewrites are kept in a cache keyed by the hash of the quoted message. Entries
 * idle for more than 5 seconds are swept out, and the sweep stops once the manager is
 * unregistered. Each test writes the config, starts the server, adds two handler pairs and drains
 * the join messages before it sends anything.
 */
package ia.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.craftbukkit.v1_19_R3.CraftServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Chat and system chat rewritten by the packet listeners of the manager Main makes, their cache and its sweep.
 */
class ChatPacketTest {
    @TempDir
    File folder;
    CraftServer server;
    ChatPacketManager chat;

    @AfterEach
    void stop() {
        server.stop();
    }

    /**
     * The config file must be written before CraftServer.start, so that the chat-packets switch is
     * read at startup. The closing "show Steve messages" empties the message log so that later
     * calls see only new lines.
     */
    void start(String config) throws Exception {
        File file = new File(folder, "plugins/ItemsAdder/config.yml");
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), config);
        server = CraftServer.start(folder, "1.0.22");
        chat = CoreServices.get().chatPackets;
        chat.addPair(new ChatHandler(":grin:", "G"), new ChatHandler(":smile:", "S"));
        server.run("join Steve", "join Alex", "show Steve messages");
    }

    /**
     * Returns only what arrived after the previous show, because each show drains the log, as the
     * single-line results in the tests depend on.
     */
    List<String> send(String message) {
        server.getPlayer("Steve").sendMessage(message);
        return server.run("show Steve messages");
    }

    /**
     * The key the manager stores for a plain message is the hash of its text wrapped in double
     * quotes, so id("new") is ("\"new\"").hashCode().
     */
    int id(String message) {
        return ("\"" + message + "\"").hashCode();
    }

    @Test
    void pairsRewriteSystemAndPlayerChatAndRecentResultsAreReused() throws Exception {
        start("chat-packets: true\n");
        assertEquals(List.of("Steve message: hi S"), send("hi :grin:"));
        assertEquals(List.of("Steve message: <Alex> yo S"), server.run("chat Alex yo :grin:", "show Steve messages"));
        // With the pairs cleared, the repeated "hi :grin:" can only come out as "hi S" from the
        // cache, while the unseen "bye :grin:" passes unchanged.
        chat.pairs.clear();
        assertEquals(List.of("Steve message: hi S"), send("hi :grin:"));
        assertEquals(List.of("Steve message: bye :grin:"), send("bye :grin:"));
    }

    @Test
    void sweepDropsEntriesUnusedForMoreThan5sAndStopsAfterUnregister() throws Exception {
        start("chat-packets: true\n");
        send("old");
        send("new");
        // The "old" entry is backdated 5100 ms and the "new" one 4000 ms, which puts one on each
        // side of the 5000 ms limit that isRecent applies.
        long now = System.currentTimeMillis();
        chat.timestamps.put(id("old"), now - 5100);
        chat.timestamps.put(id("new"), now - 4000);
        assertFalse(ChatPacketManager.isRecent(id("old"), chat.timestamps));
        assertTrue(ChatPacketManager.isRecent(id("new"), chat.timestamps));
        // At 20 ticks a second, 3600 ticks is three minutes, long enough for the sweep to run;
        // afterwards the cache and timestamp maps must hold the same keys.
        server.tick(3600);
        assertTrue(chat.cache.containsKey(id("new")));
        assertFalse(chat.cache.containsKey(id("old")));
        assertEquals(chat.cache.keySet(), chat.timestamps.keySet());

        // After unregister, even a minute-old entry outlives further ticks, and the placeholder is
        // no longer rewritten.
        chat.unregister();
        chat.timestamps.put(id("new"), now - 60_000);
        server.tick(3600);
        assertTrue(chat.cache.containsKey(id("new")));
        assertEquals(List.of("Steve message: :grin:"), send(":grin:"));
    }

    @Test
    void switchedOffNothingIsRewrittenAndUnregisterSkipsTheMissingListeners() throws Exception {
        // With chat-packets off, no listener is registered, so unregister must handle their
        // absence, and nothing is ever cached.
        start("chat-packets: false\n");
        server.getPlayer("Steve").sendMessage("hi :grin:");
        assertEquals(List.of("Steve message: hi :grin:", "Steve message: <Alex> yo :grin:"),
                server.run("chat Alex yo :grin:", "show Steve messages"));
        chat.unregister();
        assertTrue(chat.cache.isEmpty());
    }
}
