// Stand-in for the Bukkit API's org.bukkit.block.data.Attachable (stubs/: not shipped with the plug-in).
package org.bukkit.block.data;

public interface Attachable extends BlockData {
    boolean isAttached();
    void setAttached(boolean attached);
}
