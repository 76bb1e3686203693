package ia.nms.reflect;

import ia.nms.NmsAdapter;
import ia.nms.compat.JarKind;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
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
        // For example, "1.19.4-R0.1-SNAPSHOT" gives "1.19.4". A version with no dash is returned
        // whole.
        return Bukkit.getBukkitVersion().split("-")[0];
    }

    public static boolean classExists(String className) {
        try {
            // Class.forName also initialises the class when it is found, so its static code runs
            // here.
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static JarKind getClassSource(String className) {
        try {
            URL location = codeLocation(Class.forName(className));
            // A class counts as the server's only when it comes from the same code location as
            // Bukkit. A class with no code source counts as OTHER.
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

    /**
     * This server's implementation of a version-layer interface, chosen at start; null (logged once)
     * when its revision has none. The asker is named in the log.
     */
    public static Object findInstance(Class<?> type, Object asker) {
        // Only the asker's simple class name reaches the handler. A null asker throws
        // NullPointerException.
        return NmsAdapter.handler.get(type, asker.getClass().getSimpleName());
    }

    /**
     * The first field of the owner (or its superclasses) declared with that type, made accessible;
     * null when there is none.
     */
    public static Field findField(Class<?> owner, Class<?> fieldType) {
        // Each class's own fields are checked before its superclass's, so a subclass field wins.
        // The type must match exactly: a field declared as a subtype or supertype is passed over.
        for (Class<?> c = owner; c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getType() == fieldType) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        return null;
    }

    /**
     * The field's value on the target (null target: a static field); null for a null field or an
     * unreadable one.
     */
    public static Object getFieldValue(Field field, Object target) {
        if (field == null) {
            return null;
        }
        try {
            // Only an access failure becomes null. A target of the wrong class still throws.
            return field.get(target);
        } catch (IllegalAccessException e) {
            return null;
        }
    }

    public static void setValue(Field field, Object target, Object value) {
        try {
            // Unlike getFieldValue, a failed write is thrown, not turned into null.
            field.set(target, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Cannot write " + field, e);
        }
    }

    /**
     * The constructor of those parameter types, made accessible; null when there is none.
     */
    public static Constructor getConstructor(Class<?> type, Class<?>[] parameterTypes) {
        try {
            // The parameter types must match exactly as declared; subtypes do not match.
            Constructor constructor = type.getDeclaredConstructor(parameterTypes);
            constructor.setAccessible(true);
            return constructor;
        } catch (NoSuchMethodException e) {
            return null;
        }
    }
}
