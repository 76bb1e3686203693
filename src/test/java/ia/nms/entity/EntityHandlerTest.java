/*
 * Drives EntityHandler against slimes on a test server. The first test covers head rotation with
 * the packet nearby players get, hitbox size and its re-centring after a teleport, and the
 * invisibility flag. The second test repeats the head rotation on two server versions with the
 * slime already facing the target yaw.
 */
package ia.nms.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import net.minecraft.world.phys.AxisAlignedBB;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_19_R3.CraftServer;
import org.bukkit.craftbukkit.v1_19_R3.entity.CraftEntity;
import org.bukkit.craftbukkit.v1_19_R3.entity.CraftPlayer;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Slime;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class EntityHandlerTest {
    @TempDir
    File folder;
    CraftServer server;

    @AfterEach
    void stop() {
        server.stop();
    }

    @Test
    void setsAndReadsHeadRotationHitboxAndInvisibility() {
        server = CraftServer.start(folder, "1.0.22");
        CraftPlayer near = server.addPlayer("Ann");
        CraftPlayer far = server.addPlayer("Bob");
        // Bob is moved 100 blocks away; the assertions expect him to receive none of the slime's
        // packets.
        far.teleport(far.getLocation().add(100, 0, 0));
        World world = server.getWorlds().get(0);
        Slime slime = (Slime) world.spawnEntity(world.getSpawnLocation(), EntityType.SLIME);
        EntityHandler handler = EntityHandler.getInstance();

        handler.setHeadRotation(slime, 90);
        assertEquals(90, handler.getHeadRotation(slime));
        // Yaw is sent as a byte of 256 steps per full turn: 90 * 256 / 360 = 64.
        assertEquals("[ENTITY_HEAD_ROTATION[" + slime.getEntityId() + ", 64]]", near.getSentPackets().toString());
        assertTrue(far.getSentPackets().isEmpty());

        // Width and depth are 2 and height is 3, matching the box extents checked below.
        handler.setHitboxSize(slime, 2, 3, 2);
        AxisAlignedBB box = ((CraftEntity) slime).getHandle().getBoundingBox();
        assertEquals(2, box.maxX - box.minX);
        assertEquals(3, box.maxY - box.minY);
        slime.teleport(slime.getLocation().add(5, 0, 0));
        // After the teleport the box is expected to follow the slime, with its minX at the new x
        // less 1.02.
        handler.updateHitbox(slime, false);
        box = ((CraftEntity) slime).getHandle().getBoundingBox();
        assertEquals(slime.getLocation().getX() - 1.02, box.minX, 1e-6);

        handler.setEntityFlag(slime, true);
        // Packet 1 is the metadata after the head rotation; entity flag byte 0 is 32, the 0x20
        // invisibility bit.
        assertTrue(near.getSentPackets().get(1).toString().startsWith("ENTITY_METADATA[" + slime.getEntityId() + ", [0=32,"));
    }

    /** 1.19.3 and 1.19.4: the head turns to the yaw the body already faces. */
    @ParameterizedTest
    @ValueSource(strings = {"1.19.3", "1.19.4"})
    void turnsTheHeadWhereTheBodyFaces(String version) {
        server = CraftServer.start(folder, "1.0.22", version);
        CraftPlayer ann = server.addPlayer("Ann");
        Location turned = server.getWorlds().get(0).getSpawnLocation();
        turned.setYaw(90);
        Slime slime = (Slime) turned.getWorld().spawnEntity(turned, EntityType.SLIME);

        EntityHandler.getInstance().setHeadRotation(slime, 90);
        assertEquals(90, EntityHandler.getInstance().getHeadRotation(slime));
        // Although the body already faces 90, one rotation packet of 64 is still expected.
        assertEquals("[ENTITY_HEAD_ROTATION[" + slime.getEntityId() + ", 64]]", ann.getSentPackets().toString());
    }
}
