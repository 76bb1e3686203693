// Stand-in for RealisticWorldGenerator's AddonInitializationException (stubs/: not shipped with the plug-in).
package net.sourcewriters.spigot.rwg.legacy.api.compatibility;

public class AddonInitializationException extends Exception {
    public AddonInitializationException(String message, Throwable cause) { super(message, cause); }
}
