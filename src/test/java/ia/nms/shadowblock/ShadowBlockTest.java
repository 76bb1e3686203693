/*
 * Checks shadow blocks made by NmsAdapter.handler. One test checks which packets viewers get as a
 * shadow block spawns, moves and is destroyed. The other checks which route a move takes,
 * depending on the raw-packet setting, ViaVersion presence and the viewer's protocol.
 * Settings.useRawPackets and Main.hasViaVersion are static, so they are reset after each test
 * before the server stops.
 */
package ia.nms.shadowblock;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.ListenerPriority;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

import dev.lone.itemsadder.Main;

import ia.core.Settings;
import ia.core.Viewer;
import ia.nms.NmsAdapter;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.SharedConstants;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_19_R3.CraftServer;
import org.bukkit.craftbukkit.v1_19_R3.entity.CraftPlayer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ShadowBlockTest {
    @TempDir
    File folder;
    CraftServer server;
    CraftPlayer ann;
    Location at;

    @BeforeEach
    void start() {
        server = CraftServer.start(folder, "1.0.22");
        ann = server.addPlayer("Ann");
        at = server.getWorlds().get(0).getSpawnLocation();
    }

    @AfterEach
    void stop() {
        Settings.useRawPackets = false;
        Main.hasViaVersion = false;
        server.stop();
    }

    @Test
    void spawnsMovesAndIsDestroyed() {
        // Ann gets spawn, metadata, teleport and destroy, in that order; Bob only gets the spawn
        // sent after the move.
        List<Viewer> viewers = List.of(new Viewer(ann, SharedConstants.c()));
        ShadowBlockBase shadow = NmsAdapter.handler.newShadowBlock(at);
        shadow.sendSpawn(viewers);
        shadow.moveTo(at.getX() + 3, at.getY(), at.getZ(), viewers);
        // A viewer spawning it after the move sees it where it moved to.
        CraftPlayer bob = server.addPlayer("Bob");
        shadow.sendSpawn(List.of(new Viewer(bob, SharedConstants.c())));
        shadow.sendDestroy(viewers);

        List<PacketContainer> sent = ann.getSentPackets();
        assertEquals("[SPAWN_ENTITY, ENTITY_METADATA, ENTITY_TELEPORT, ENTITY_DESTROY]", sent.stream().map(PacketContainer::getType).toList().toString());
        // Spawn modifier 4 is y; the shadow sits 0.35 above the location it was made at.
        assertEquals(at.getY() + 0.35, sent.get(0).getModifier().read(4));
        // Teleport modifiers 1 and 2 are x and y: x is moved by 3 and y keeps the 0.35 offset.
        assertEquals(List.of(at.getX() + 3, at.getY() + 0.35), List.of(sent.get(2).getModifier().read(1), sent.get(2).getModifier().read(2)));
        // Bob's spawn, sent after the move, carries modifier 3 (x) at the moved position.
        assertEquals(at.getX() + 3, bob.getSentPackets().get(0).getModifier().read(3));
    }

    /**
     * Hand-built moves pass no ProtocolLib listener; they go to viewers on the server's protocol,
     * or to all when ViaVersion is absent, and only when raw packets are on.
     */
    @Test
    void movesWithRawPacketsOnlyWhereTheyFit() {
        // Counts teleports that pass ProtocolLib listeners, which raw moves skip.
        AtomicInteger seen = new AtomicInteger();
        ProtocolLibrary.getProtocolManager().addPacketListener(new PacketAdapter(Main.getInstance(), ListenerPriority.MONITOR, PacketType.Play.Server.ENTITY_TELEPORT) {
            @Override
            public void onPacketSending(PacketEvent event) {
                seen.incrementAndGet();
            }
        });
        ShadowBlockBase shadow = NmsAdapter.handler.newShadowBlock(at);
        List<Viewer> sameProtocol = List.of(new Viewer(ann, SharedConstants.c()));
        List<Viewer> otherProtocol = List.of(new Viewer(ann, 340));

        // Raw packets off: the move goes through ProtocolLib, so the count becomes 1.
        shadow.moveTo(1, 70, 1, sameProtocol);
        Settings.useRawPackets = true;
        // Raw packets on and no ViaVersion: sent raw whatever the viewer's protocol, so not
        // counted.
        shadow.moveTo(2, 70, 1, otherProtocol);
        Main.hasViaVersion = true;
        // ViaVersion present and same protocol: sent raw, so not counted.
        shadow.moveTo(3, 70, 1, sameProtocol);
        // ViaVersion present and other protocol: back through ProtocolLib, so the count becomes 2.
        shadow.moveTo(4, 70, 1, otherProtocol);

        // All four moves reach Ann, and the last one carries x = 4.
        assertEquals(4, ann.getSentPackets().size());
        assertEquals(2, seen.get());
        assertEquals(4.0, ann.getSentPackets().get(3).getModifier().read(1));
    }
}
