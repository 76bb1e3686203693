// Stand-in for the server internals' net.minecraft.SharedConstants (stubs/: not shipped with the plug-in).
package net.minecraft;

import org.bukkit.Bukkit;

public class SharedConstants {
    /** The protocol version of the running game version. */
    public static int c() {
        switch (Bukkit.getBukkitVersion().split("-")[0]) {
            case "1.17.1": return 756;
            case "1.18.2": return 758;
            case "1.19.2": return 760;
            case "1.19.3": return 761;
            default: return 762;
        }
    }
}
