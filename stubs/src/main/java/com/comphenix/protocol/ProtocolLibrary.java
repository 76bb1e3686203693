// Stand-in for ProtocolLib's com.comphenix.protocol.ProtocolLibrary (stubs/: not shipped with the plug-in).
package com.comphenix.protocol;

public final class ProtocolLibrary {
    static ProtocolManager manager;

    private ProtocolLibrary() {}

    /** The manager of the enabled ProtocolLib plug-in (null when it is not enabled). */
    public static ProtocolManager getProtocolManager() { return manager; }
}
