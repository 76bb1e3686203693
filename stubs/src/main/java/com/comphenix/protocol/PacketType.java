// Stand-in for ProtocolLib's com.comphenix.protocol.PacketType (stubs/: not shipped with the plug-in).
package com.comphenix.protocol;

import com.comphenix.protocol.wrappers.BlockPosition;
import com.comphenix.protocol.wrappers.EnumWrappers.PlayerDigType;
import java.util.List;
import java.util.UUID;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;

/**
 * A packet of the play protocol: its field layout (the order the modifiers index) and the simple name
 * of the server's packet class it stands for (null when the stand-in has none).
 */
public final class PacketType {
    private final String name;
    private final boolean server;
    private final String nmsClass;
    private final Class<?>[] fields;

    private PacketType(String name, boolean server, String nmsClass, Class<?>... fields) {
        this.name = name;
        this.server = server;
        this.nmsClass = nmsClass;
        this.fields = fields;
    }

    public static final class Play {
        public static final class Server {
            public static final PacketType SPAWN_ENTITY = new PacketType("SPAWN_ENTITY", true, "PacketPlayOutSpawnEntity",
                int.class, UUID.class, Object.class, double.class, double.class, double.class, byte.class, byte.class, byte.class, int.class, Object.class);
            /** System chat: content (a JSON chat component), overlay (action bar). */
            public static final PacketType SYSTEM_CHAT = new PacketType("SYSTEM_CHAT", true, null, String.class, boolean.class);
            /** Player chat: sender, signed body (plain text), unsigned content shown instead (JSON, or null), sender name (JSON). */
            public static final PacketType CHAT = new PacketType("CHAT", true, null, UUID.class, String.class, String.class, String.class);
            public static final PacketType ENTITY_DESTROY = new PacketType("ENTITY_DESTROY", true, "PacketPlayOutEntityDestroy", List.class);
            public static final PacketType ENTITY_HEAD_ROTATION = new PacketType("ENTITY_HEAD_ROTATION", true, null, int.class, byte.class);
            public static final PacketType ENTITY_METADATA = new PacketType("ENTITY_METADATA", true, "PacketPlayOutEntityMetadata", int.class, List.class);
            public static final PacketType ENTITY_EQUIPMENT = new PacketType("ENTITY_EQUIPMENT", true, "PacketPlayOutEntityEquipment", int.class, List.class);
            public static final PacketType MOUNT = new PacketType("MOUNT", true, "PacketPlayOutMount", int.class, int[].class);
            public static final PacketType ENTITY_TELEPORT = new PacketType("ENTITY_TELEPORT", true, null,
                int.class, double.class, double.class, double.class, byte.class, byte.class, boolean.class);
            public static final PacketType UPDATE_ATTRIBUTES = new PacketType("UPDATE_ATTRIBUTES", true, "PacketPlayOutUpdateAttributes", int.class, List.class);
            public static final PacketType WINDOW_ITEMS = new PacketType("WINDOW_ITEMS", true, "PacketPlayOutWindowItems", int.class, int.class, List.class, ItemStack.class);
            public static final PacketType SET_SLOT = new PacketType("SET_SLOT", true, "PacketPlayOutSetSlot", int.class, int.class, int.class, ItemStack.class);
            public static final PacketType RECIPE_UPDATE = new PacketType("RECIPE_UPDATE", true, "PacketPlayOutRecipeUpdate", List.class);
            /** The crack overlay on a block: breaker entity id, block, stage (0-9, -1 none). */
            public static final PacketType BLOCK_BREAK_ANIMATION = new PacketType("BLOCK_BREAK_ANIMATION", true, null, int.class, BlockPosition.class, int.class);
            /** An effect on an entity: its id, type, amplifier, duration (ticks, -1 endless), flags. */
            public static final PacketType ENTITY_EFFECT = new PacketType("ENTITY_EFFECT", true, null, int.class, PotionEffectType.class, byte.class, int.class, byte.class);
            public static final PacketType REMOVE_ENTITY_EFFECT = new PacketType("REMOVE_ENTITY_EFFECT", true, null, int.class, PotionEffectType.class);
            static final PacketType[] VALUES = {SPAWN_ENTITY, SYSTEM_CHAT, CHAT, ENTITY_DESTROY, ENTITY_HEAD_ROTATION, ENTITY_METADATA,
                ENTITY_EQUIPMENT, MOUNT, ENTITY_TELEPORT, UPDATE_ATTRIBUTES, WINDOW_ITEMS, SET_SLOT, RECIPE_UPDATE};
        }

        public static final class Client {
            public static final PacketType BLOCK_DIG = new PacketType("BLOCK_DIG", false, null, PlayerDigType.class, BlockPosition.class);
            /** A player used (clicked) an entity: its id. */
            public static final PacketType USE_ENTITY = new PacketType("USE_ENTITY", false, null, int.class);
        }
    }

    /** The server packet of that server packet class (simple name); null when unknown. */
    public static PacketType fromServer(String nmsClass) {
        for (PacketType t : Play.Server.VALUES) if (nmsClass.equals(t.nmsClass)) return t;
        return null;
    }

    public boolean isServer() { return server; }
    /** Server-internal: the field layout. */
    public Class<?>[] fields() { return fields.clone(); }
    public String name() { return name; }
    /**
     * Gives only the name, which the tests' packet lists rely on. ProtocolLib's
     * PacketType.toString also shows protocol, sender and packet id.
     */
    @Override public String toString() { return name; }
}
