// Stand-in for the Bukkit API's org.bukkit.block.data.type.Tripwire (stubs/: not shipped with the plug-in).
package org.bukkit.block.data.type;

import org.bukkit.block.data.Attachable;
import org.bukkit.block.data.MultipleFacing;
import org.bukkit.block.data.Powerable;

public interface Tripwire extends Attachable, MultipleFacing, Powerable {
    boolean isDisarmed();
    void setDisarmed(boolean disarmed);
}
