package ia.core;

import java.io.File;
import java.util.concurrent.ThreadLocalRandom;

import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketListener;

import dev.lone.itemsadder.Main;
import java.util.Random;

import org.bukkit.entity.Player;

public class ListenerRegistry {
    /**
     * One generator shared by every caller of nextRandomDouble.
     */
    public static final Random random = new Random();

    /**
     * A random number from 0 (included) to 1 (excluded).
     */
    public static double nextRandomDouble() {
        return random.nextDouble();
    }

    /**
     * Base 10 only, with an optional sign. Null, blank text, decimals and values past int range
     * such as "2147483648" all give false.
     */
    public static boolean isInteger(String text) {
        try {
            Integer.parseInt(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * The file's path in the plug-in's data folder, for messages.
     */
    public static String describe(File file) {
        // Both paths must be absolute, or both relative, else relativize throws. A file outside
        // the folder gives a path with ".." steps.
        return Main.getInstance().getDataFolder().toPath().relativize(file.toPath()).toString();
    }

    /**
     * A random number from min to max, both included.
     */
    public static int randomBetween(int min, int max) {
        // The + 1 makes max inclusive: randomBetween(2, 5) gives 2, 3, 4 or 5. Max must not be
        // below min and must be under Integer.MAX_VALUE, else nextInt throws.
        return ThreadLocalRandom.current().nextInt(min, max + 1);
    }

    public static void sendPacket(Player player, PacketContainer packet) {
        ProtocolLibrary.getProtocolManager().sendServerPacket(player, packet);
    }

    public static void register(PacketListener listener) {
        ProtocolLibrary.getProtocolManager().addPacketListener(listener);
    }

    /**
     * Removes the listener from ProtocolLib; does nothing for null (a listener that was never made).
     */
    public static void unregister(PacketListener listener) {
        if (listener != null) {
            ProtocolLibrary.getProtocolManager().removePacketListener(listener);
        }
    }
}
