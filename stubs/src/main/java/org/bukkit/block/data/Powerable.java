// Stand-in for the Bukkit API's org.bukkit.block.data.Powerable (stubs/: not shipped with the plug-in).
package org.bukkit.block.data;

public interface Powerable extends BlockData {
    boolean isPowered();
    void setPowered(boolean powered);
}
