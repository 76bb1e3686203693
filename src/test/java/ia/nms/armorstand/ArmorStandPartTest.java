/*
 * Checks the packets an armor-stand part sends. Before each test a server starts, two viewers join
 * and a head-slot part is built at the world spawn. After each test the shared tick counter is
 * reset and the server stopped. One test traces the full life cycle for both viewers; the other
 * checks how often the stand itself is moved.
 */
package ia.nms.armorstand;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.comphenix.protocol.events.PacketContainer;

import ia.core.EmoteManager;
import ia.core.Viewer;
import ia.nms.NmsAdapter;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.SharedConstants;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_19_R3.CraftServer;
import org.bukkit.craftbukkit.v1_19_R3.entity.CraftPlayer;
import org.bukkit.inventory.EquipmentSlot;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ArmorStandPartTest {
    @TempDir
    File folder;
    CraftServer server;
    List<Viewer> viewers;
    Location at;
    ArmorStandBase part;

    @BeforeEach
    void start() {
        server = CraftServer.start(folder, "1.0.22");
        // The models' frame clock (tickCounter) is held still.
        EmoteManager.getInstance().shutdown();
        EmoteManager.tickCounter = 0;
        viewers = List.of(new Viewer(server.addPlayer("Ann"), SharedConstants.c()), new Viewer(server.addPlayer("Bob"), SharedConstants.c()));
        at = server.getWorlds().get(0).getSpawnLocation();
        part = NmsAdapter.handler.newArmorStand(at, EquipmentSlot.HEAD, false, true);
    }

    @AfterEach
    void stop() {
        // tickCounter is static, so it is reset here to keep later tests from seeing this test's
        // value.
        EmoteManager.tickCounter = 0;
        server.stop();
    }

    @Test
    void reachesTwoViewersThenMovesAndIsDestroyed() {
        part.showToAll(viewers);
        part.sendEquipmentToAll(viewers, 7);
        part.setPose(10, 0, 0);
        part.sendPoseUpdate(viewers);
        at.add(2, 0, 0);
        part.updatePositions();
        part.sendMovement(false, null, viewers);
        viewers.forEach(part::hideFrom);

        for (Viewer viewer : viewers) {
            List<PacketContainer> sent = ((CraftPlayer) viewer.player).getSentPackets();
            // The part is two entities: two spawn and metadata pairs, the MOUNT joining them, then
            // equipment, the pose metadata, one teleport per entity and a single destroy.
            assertEquals("SPAWN_ENTITY ENTITY_METADATA SPAWN_ENTITY ENTITY_METADATA MOUNT ENTITY_EQUIPMENT ENTITY_METADATA ENTITY_TELEPORT ENTITY_TELEPORT ENTITY_DESTROY",
                sent.stream().map(p -> p.getType().name()).collect(Collectors.joining(" ")));
            // Index 5 carries the 7 passed to sendEquipmentToAll, and index 6 carries the pose 10,
            // 0, 0 at metadata slot 16 under the part's id.
            assertTrue(sent.get(5).toString().contains("CustomModelData:7"));
            assertEquals("ENTITY_METADATA[" + part.getId() + ", [16=[10.0, 0.0, 0.0]]]", sent.get(6).toString());
            // Teleport modifier 1 is x; the expected value is at.getX() after at was shifted by 2
            // before updatePositions.
            assertEquals(at.getX(), sent.get(8).getModifier().read(1));
        }
    }

    @Test
    void standMovesOnlyEveryHundredTicksOrWhenItsYawChanges() {
        // With the counter at 1, the count below expects the stand to move only on yaw changes.
        EmoteManager.tickCounter = 1;
        for (float yaw : new float[] {30, 30, 60}) {
            part.setYaw(yaw);
            part.sendMovement(false, null, viewers.subList(0, 1));
        }
        // Three cloud moves; the stand only on the first (new yaw) and last (yaw changed).
        assertEquals(2, ((CraftPlayer) viewers.get(0).player).getSentPackets().stream().filter(p -> p.getModifier().read(0).equals(part.getId())).count());
    }
}
