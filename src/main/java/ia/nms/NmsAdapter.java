/*
 * Picks, once at construction, the class behind each version-bound feature and keeps either a
 * ready instance (made with its public no-argument constructor) or a public constructor that makes
 * a new object on each call. The revision comes from the MinecraftVersion constant's name, and
 * load() looks in the feature's package for "v" plus the revision, or for a given other name on
 * 1_19_R1. The accessors cast whatever is stored; a feature with nothing stored gives null, and
 * tell() logs one warning per feature. Block rules are always the Bukkit-only implementation,
 * whatever the revision.
 */
package ia.nms;

import dev.lone.LoneLibs.nbt.nbtapi.utils.MinecraftVersion;

import ia.core.Messenger;
import ia.nms.armorstand.ArmorStandBase;
import ia.nms.blockcheck.BlockRules;
import ia.nms.blockcheck.impl.BukkitBlockRules;
import ia.nms.entity.EntityHandler;
import ia.nms.particle.ParticleParser;
import ia.nms.shadowblock.ShadowBlockBase;
import ia.nms.slimesize.SlimeSizeSetter;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.LinkedHashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.inventory.EquipmentSlot;

/**
 * Picks at start, from the server's CraftBukkit revision, the implementation of each version-bound
 * feature: the class named after the revision in the feature's impl package (v1_19_R3...). A
 * revision with none of a feature gets null, and the first caller asking for it is told in the log.
 */
public class NmsAdapter {
    /**
     * EntityHandler.getInstance() reads this field, so it must hold an adapter before any such
     * call.
     */
    public static NmsAdapter handler;

    /**
     * e.g. "1_19_R3"
     */
    public final String revision;
    private final Map<Class<?>, Object> instances = new LinkedHashMap<>();
    private final Map<Class<?>, Constructor<?>> constructors = new LinkedHashMap<>();
    /**
     * Features already warned about, so tell() logs each one only once.
     */
    private final Set<Class<?>> told = new HashSet<>();

    public NmsAdapter(MinecraftVersion version) {
        // Drops the constant's first two characters: a name such as MC1_19_R3 gives "1_19_R3".
        revision = version.name().substring(2);
        // On revision 1_19_R1 this loads ia.nms.particle.impl.v1_19_R1_2; on 1_19_R3 it loads
        // ia.nms.particle.impl.v1_19_R3.
        instances.put(ParticleParser.class, create(load("ia.nms.particle.impl", "v1_19_R1_2")));
        instances.put(SlimeSizeSetter.class, create(load("ia.nms.slimesize.impl", "v1_19_R1_2")));
        // No other name is given, so every revision, 1_19_R1 included, looks for "v" plus the
        // revision.
        instances.put(EntityHandler.class, create(load("app.nms.entity.impl", null)));
        instances.put(BlockRules.class, new BukkitBlockRules());
        // The class must have a public constructor taking exactly (Location, EquipmentSlot,
        // boolean, boolean); if it has none, null is stored and newArmorStand() returns null.
        constructors.put(ArmorStandBase.class, constructor(load("ia.nms.armorstand.impl", "ArmorStandItemDisplay"), Location.class, EquipmentSlot.class, boolean.class, boolean.class));
        constructors.put(ShadowBlockBase.class, constructor(load("ia.nms.shadowblock.impl", null), Location.class));
        // The log lists only the classes found, instances first and then constructors, in the
        // order they were put in (both maps are LinkedHashMaps).
        StringBuilder chosen = new StringBuilder();
        instances.values().forEach(i -> chosen.append(i == null ? "" : " " + i.getClass().getName()));
        constructors.values().forEach(c -> chosen.append(c == null ? "" : " " + c.getDeclaringClass().getName()));
        Messenger.info("Version layer for " + revision + ":" + chosen);
    }

    public ParticleParser particles() {
        return (ParticleParser) get(ParticleParser.class, "ParticleParser");
    }

    public SlimeSizeSetter slimeSize() {
        return (SlimeSizeSetter) get(SlimeSizeSetter.class, "SlimeSizeSetter");
    }

    public EntityHandler entities() {
        return (EntityHandler) get(EntityHandler.class, "EntityHandler");
    }

    /**
     * A model part (an armor stand riding a cloud); usePlayerSkin wears the skin instead of the item.
     */
    public ArmorStandBase newArmorStand(Location location, EquipmentSlot slot, boolean usePlayerSkin, boolean marker) {
        // The booleans are boxed into the varargs array, and Constructor.newInstance unboxes them
        // for the boolean parameters.
        return (ArmorStandBase) newInstance(ArmorStandBase.class, location, slot, usePlayerSkin, marker);
    }

    public ShadowBlockBase newShadowBlock(Location location) {
        return (ShadowBlockBase) newInstance(ShadowBlockBase.class, location);
    }

    /**
     * The implementation of that feature, or null (the asker is told once).
     */
    public Object get(Class<?> feature, String asker) {
        // A missing feature gives null on every call, but the asker's name is logged only on the
        // first one.
        Object instance = instances.get(feature);
        if (instance == null) {
            tell(feature, asker);
        }
        return instance;
    }

    private Object newInstance(Class<?> feature, Object... args) {
        Constructor<?> constructor = constructors.get(feature);
        // Unlike get(), the warning here names the feature itself as the asker.
        if (constructor == null) {
            tell(feature, feature.getSimpleName());
            return null;
        }
        try {
            return constructor.newInstance(args);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Cannot make " + constructor.getDeclaringClass().getName(), e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Synchronized because told is a plain HashSet; add() returns false for a feature already
     * warned about, so a repeat logs nothing.
     */
    private synchronized void tell(Class<?> feature, String asker) {
        if (told.add(feature)) {
            Messenger.warn(asker + ": no " + feature.getSimpleName() + " implementation for server revision " + revision + ", left out.");
        }
    }

    /**
     * The feature's class for this revision; v1_19_R1 has its own name in some packages.
     */
    private Class<?> load(String featurePackage, String nameFor1_19_R1) {
        // && binds tighter than ?:, so the other name is used only when the revision is 1_19_R1
        // and a name was given.
        String name = revision.equals("1_19_R1") && nameFor1_19_R1 != null ? nameFor1_19_R1 : "v" + revision;
        try {
            return Class.forName(featurePackage + "." + name);
        } catch (ClassNotFoundException e) {
            return null;
        } catch (LinkageError e) {
            Messenger.error("Cannot load " + featurePackage + "." + name, e);
            return null;
        }
    }

    /**
     * A null type gives a null constructor and so null with no error; a constructor that throws is
     * logged and also gives null.
     */
    private static Object create(Class<?> type) {
        Constructor<?> constructor = constructor(type);
        try {
            return constructor == null ? null : constructor.newInstance();
        } catch (ReflectiveOperationException | LinkageError e) {
            Messenger.error("Cannot make " + type.getName(), e);
            return null;
        }
    }

    private static Constructor<?> constructor(Class<?> type, Class<?>... parameterTypes) {
        try {
            // getConstructor finds only public constructors; without a match the result is null.
            return type == null ? null : type.getConstructor(parameterTypes);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }
}
