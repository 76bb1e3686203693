// Stand-in for ProtocolLib's com.comphenix.protocol.PacketType (stubs/: not shipped with the plug-in).
package com.comphenix.protocol;

import com.comphenix.protocol.wrappers.BlockPosition;
import com.comphenix.protocol.wrappers.EnumWrappers.PlayerDigType;
import java.util.List;
import java.util.UUID;
import org.bukkit.inventory.ItemStack;

/**
 * A packet of the play protocol: its 1.19.4 id, its field layout (the order the modifiers index) and
 * the simple name of the server's packet class it stands for (null when the stand-in has none).
 */
public final class PacketType {
    private final String name;
    private final boolean server;
    private final int id;
    private final String nmsClass;
    private final Class<?>[] fields;

    private PacketType(String name, boolean server, int id, String nmsClass, Class<?>... fields) {
        this.name = name;
        this.server = server;
        this.id = id;
        this.nmsClass = nmsClass;
        this.fields = fields;
    }

    public static final class Play {
        public static final class Server {
            public static final PacketType SPAWN_ENTITY = new PacketType("SPAWN_ENTITY", true, 0x01, "PacketPlayOutSpawnEntity",
                int.class, UUID.class, Object.class, double.class, double.class, double.class, int.class, int.class, int.class, byte.class, byte.class, byte.class, int.class);
            /** System chat: content (a JSON chat component), overlay (action bar). */
            public static final PacketType SYSTEM_CHAT = new PacketType("SYSTEM_CHAT", true, 0x64, null, String.class, boolean.class);
            /** Player chat: sender, signed body (plain text), unsigned content shown instead (JSON, or null), sender name (JSON). */
            public static final PacketType CHAT = new PacketType("CHAT", true, 0x35, null, UUID.class, String.class, String.class, String.class);
            public static final PacketType ENTITY_DESTROY = new PacketType("ENTITY_DESTROY", true, 0x3E, "PacketPlayOutEntityDestroy", List.class);
            public static final PacketType ENTITY_HEAD_ROTATION = new PacketType("ENTITY_HEAD_ROTATION", true, 0x42, null, int.class, byte.class);
            public static final PacketType ENTITY_METADATA = new PacketType("ENTITY_METADATA", true, 0x52, "PacketPlayOutEntityMetadata", int.class, List.class);
            public static final PacketType ENTITY_EQUIPMENT = new PacketType("ENTITY_EQUIPMENT", true, 0x55, "PacketPlayOutEntityEquipment", int.class, List.class);
            public static final PacketType MOUNT = new PacketType("MOUNT", true, 0x5A, "PacketPlayOutMount", int.class, int[].class);
            public static final PacketType ENTITY_TELEPORT = new PacketType("ENTITY_TELEPORT", true, 0x68, "PacketPlayOutEntityTeleport",
                int.class, double.class, double.class, double.class, byte.class, byte.class, boolean.class);
            public static final PacketType UPDATE_ATTRIBUTES = new PacketType("UPDATE_ATTRIBUTES", true, 0x6A, "PacketPlayOutUpdateAttributes", int.class, List.class);
            public static final PacketType WINDOW_ITEMS = new PacketType("WINDOW_ITEMS", true, 0x12, "PacketPlayOutWindowItems", int.class, int.class, List.class, ItemStack.class);
            public static final PacketType SET_SLOT = new PacketType("SET_SLOT", true, 0x14, "PacketPlayOutSetSlot", int.class, int.class, int.class, ItemStack.class);
            public static final PacketType RECIPE_UPDATE = new PacketType("RECIPE_UPDATE", true, 0x6D, "PacketPlayOutRecipeUpdate", List.class);
            static final PacketType[] VALUES = {SPAWN_ENTITY, SYSTEM_CHAT, CHAT, ENTITY_DESTROY, ENTITY_HEAD_ROTATION, ENTITY_METADATA,
                ENTITY_EQUIPMENT, MOUNT, ENTITY_TELEPORT, UPDATE_ATTRIBUTES, WINDOW_ITEMS, SET_SLOT, RECIPE_UPDATE};
        }

        public static final class Client {
            public static final PacketType BLOCK_DIG = new PacketType("BLOCK_DIG", false, 0x1D, null, PlayerDigType.class, BlockPosition.class);
        }
    }

    /** The server packet of that 1.19.4 id, or of that server packet class (simple name); null when unknown. */
    public static PacketType fromServer(int id, String nmsClass) {
        for (PacketType t : Play.Server.VALUES) if (t.id == id || nmsClass != null && nmsClass.equals(t.nmsClass)) return t;
        return null;
    }

    public boolean isServer() { return server; }
    public int getCurrentId() { return id; }
    /** Server-internal: the field layout. */
    public Class<?>[] fields() { return fields.clone(); }
    public String name() { return name; }
    @Override public String toString() { return name; }
}
