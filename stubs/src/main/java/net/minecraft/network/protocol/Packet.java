// Stand-in for the server internals' net.minecraft.network.protocol.Packet (stubs/: not shipped with the plug-in).
package net.minecraft.network.protocol;

/** A packet the server writes to a connection; its fields are what goes on the wire, in order. */
public interface Packet<T> {
}
