// Stand-in for the random source RealisticWorldGenerator hands its placers (stubs/: not shipped with the plug-in).
package net.sourcewriters.spigot.rwg.legacy.shaded.synapi.random;

public class RandomNumberGenerator extends java.util.Random { }
