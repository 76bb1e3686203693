// Stand-in for RealisticWorldGenerator's ServerVersion (stubs/: not shipped with the plug-in).
package net.sourcewriters.spigot.rwg.legacy.api.version.util;

/** The kind of server a world is generated on. */
public enum ServerVersion { BUKKIT, SPIGOT, PAPER }
