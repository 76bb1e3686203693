// Stand-in for the Bukkit API's org.bukkit.block.data.type.Observer (stubs/: not shipped with the plug-in).
package org.bukkit.block.data.type;

import org.bukkit.block.data.Directional;
import org.bukkit.block.data.Powerable;

public interface Observer extends Directional, Powerable {}
