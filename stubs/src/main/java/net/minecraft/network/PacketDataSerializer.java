// Stand-in for the server internals' net.minecraft.network.PacketDataSerializer (stubs/: not shipped with the plug-in).
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.DuplicatedByteBuf;

/** A view of a buffer with the game's VarInts; writes go to the buffer. */
@SuppressWarnings("deprecation")
public class PacketDataSerializer extends DuplicatedByteBuf {
    public PacketDataSerializer(ByteBuf buffer) {
        super(buffer);
    }

    /** Writes a VarInt. */
    public PacketDataSerializer d(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        writeByte(value);
        return this;
    }

    /** Server-internal: reads a VarInt. */
    public int readVarInt() {
        int value = 0;
        // The game's VarInt reader throws once a VarInt runs past five bytes; this loop has no
        // such limit.
        for (int shift = 0; ; shift += 7) {
            byte b = readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }
}
