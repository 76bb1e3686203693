// Stand-in for RealisticWorldGenerator's IBlockAccess (stubs/: not shipped with the plug-in).
package net.sourcewriters.spigot.rwg.legacy.api.block;

/** What RWG offers block loaders (the hook calls nothing of it). */
public interface IBlockAccess { }
