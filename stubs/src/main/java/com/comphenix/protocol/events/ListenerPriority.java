// Stand-in for ProtocolLib's com.comphenix.protocol.events.ListenerPriority (stubs/: not shipped with the plug-in).
package com.comphenix.protocol.events;

/** Call order of packet listeners, first to last. */
public enum ListenerPriority { LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR }
