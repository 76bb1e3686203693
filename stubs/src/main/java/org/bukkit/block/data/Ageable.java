// Stand-in for the Bukkit API's org.bukkit.block.data.Ageable (stubs/: not shipped with the plug-in).
package org.bukkit.block.data;

/** A block that grows by age, from 0 to its maximum (crops, sweet berry bushes). */
public interface Ageable extends BlockData {
    int getAge();
    void setAge(int age);
    int getMaximumAge();
}
