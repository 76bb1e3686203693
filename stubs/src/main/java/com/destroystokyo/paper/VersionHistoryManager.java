// Stand-in for Paper's com.destroystokyo.paper.VersionHistoryManager (stubs/: not shipped with the plug-in).
package com.destroystokyo.paper;

/** Empty: its presence (and VersionData's) marks a Paper server. */
public enum VersionHistoryManager {
    INSTANCE;

    public static final class VersionData {
    }
}
