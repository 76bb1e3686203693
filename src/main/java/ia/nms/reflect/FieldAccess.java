package ia.nms.reflect;

import ia.nms.compat.JarKind;

import java.net.URL;
import java.security.CodeSource;

import org.bukkit.Bukkit;

/**
 * Reflection helpers for the version layer.
 */
public class FieldAccess {
    public static boolean nativeAdventure;

    /**
     * The game version of the server, e.g. "1.19.4".
     */
    public static String getServerVersion() {
        return Bukkit.getBukkitVersion().split("-")[0];
    }

    public static boolean classExists(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static JarKind getClassSource(String className) {
        try {
            URL location = codeLocation(Class.forName(className));
            return location != null && location.equals(codeLocation(Bukkit.class)) ? JarKind.SERVER_JAR : JarKind.OTHER;
        } catch (ClassNotFoundException e) {
            return JarKind.MISSING;
        }
    }

    private static URL codeLocation(Class<?> type) {
        CodeSource source = type.getProtectionDomain().getCodeSource();
        return source == null ? null : source.getLocation();
    }

    /**
     * True when the server is already stopping.
     */
    public static boolean shouldShutdown(boolean flag) {
        return Bukkit.isStopping();
    }
}
