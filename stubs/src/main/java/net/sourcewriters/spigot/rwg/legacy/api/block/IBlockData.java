// Stand-in for RealisticWorldGenerator's IBlockData (stubs/: not shipped with the plug-in).
package net.sourcewriters.spigot.rwg.legacy.api.block;

/** A saved block: the namespace of the plug-in that places it and its id there. */
public interface IBlockData {
    String getNamespace();
    String getId();
}
