// Stand-in for RealisticWorldGenerator's MinecraftVersion (stubs/: not shipped with the plug-in).
package net.sourcewriters.spigot.rwg.legacy.api.version.util;

/** The game version a world is generated for. */
public record MinecraftVersion(String version) { }
