// Stand-in for the server internals' net.minecraft.network.syncher.DataWatcherSerializer (stubs/: not shipped with the plug-in).
package net.minecraft.network.syncher;

import net.minecraft.core.Vector3f;
import net.minecraft.network.PacketDataSerializer;

/** How one type of entity data goes on the wire: its 1.19.4 type id and value encoding. */
public enum DataWatcherSerializer {
    /**
     * Only five of the game's entity data types exist here, so metadata holding any other type,
     * such as a string or item, fails to read or write.
     */
    BYTE, INT, FLOAT, BOOLEAN, ROTATIONS;

    public int id() {
        return new int[] {0, 1, 3, 8, 9}[ordinal()];
    }

    public static DataWatcherSerializer byId(int id) {
        for (DataWatcherSerializer s : values()) if (s.id() == id) return s;
        throw new IllegalArgumentException("Entity data type " + id + " is not in the stand-in");
    }

    void write(PacketDataSerializer out, Object value) {
        switch (this) {
            case BYTE -> out.writeByte((Byte) value);
            case INT -> out.d((Integer) value);
            case FLOAT -> out.writeFloat((Float) value);
            case BOOLEAN -> out.writeBoolean((Boolean) value);
            case ROTATIONS -> {
                Vector3f v = (Vector3f) value;
                out.writeFloat(v.b()).writeFloat(v.c()).writeFloat(v.d());
            }
        }
    }

    Object read(PacketDataSerializer in) {
        return switch (this) {
            case BYTE -> in.readByte();
            case INT -> in.readVarInt();
            case FLOAT -> in.readFloat();
            case BOOLEAN -> in.readBoolean();
            case ROTATIONS -> new Vector3f(in.readFloat(), in.readFloat(), in.readFloat());
        };
    }
}
