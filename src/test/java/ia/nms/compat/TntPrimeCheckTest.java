/*
 * Checks TntPrimeCheck.canPrimeTnt on a TNT block at spawn, first with no listener and then with
 * one that cancels fire-caused primes.
 */
package ia.nms.compat;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.destroystokyo.paper.event.block.TNTPrimeEvent;

import dev.lone.itemsadder.Main;

import java.io.File;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_19_R3.CraftServer;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TntPrimeCheckTest {
    @TempDir
    File folder;

    @Test
    void falseOnlyWhenAListenerCancelsThePrimeEvent() {
        CraftServer server = CraftServer.start(folder, "1.0.22");
        Block tnt = server.getWorlds().get(0).getSpawnLocation().getBlock();
        tnt.setType(Material.TNT);
        assertTrue(TntPrimeCheck.canPrimeTnt(tnt));
        server.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            void onPrime(TNTPrimeEvent event) {
                // Only the FIRE reason is cancelled, so the false below shows the check fires the
                // prime event with that reason.
                event.setCancelled(event.getReason() == TNTPrimeEvent.PrimeReason.FIRE);
            }
        }, Main.getInstance());
        assertFalse(TntPrimeCheck.canPrimeTnt(tnt));
        server.stop();
    }
}
