// Stand-in for MythicMobs' item drops (stubs/: not shipped with the plug-in).
package io.lumine.mythic.core.drops;

import io.lumine.mythic.api.config.MythicLineConfig;
import org.bukkit.inventory.ItemStack;

/** One "item [amount]" line of a mob's drops. */
public abstract class Drop {
    protected Drop(String line, MythicLineConfig config) { }
    public abstract ItemStack getDrop(int amount);
}
