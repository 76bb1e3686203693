// Stand-in for the Bukkit API's org.bukkit.scheduler.BukkitScheduler (stubs/: not shipped with the plug-in).
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;
import org.bukkit.util.Consumer;

/** Delays and periods are in server ticks. */
public interface BukkitScheduler {
    /**
     * Only the run and cancel methods; Bukkit's interface also declares scheduleSyncDelayedTask,
     * callSyncMethod, isQueued and getPendingTasks.
     */
    BukkitTask runTask(Plugin plugin, Runnable task);
    void runTask(Plugin plugin, Consumer<BukkitTask> task);
    BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task);
    void runTaskAsynchronously(Plugin plugin, Consumer<BukkitTask> task);
    BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay);
    void runTaskLater(Plugin plugin, Consumer<BukkitTask> task, long delay);
    BukkitTask runTaskLaterAsynchronously(Plugin plugin, Runnable task, long delay);
    void runTaskLaterAsynchronously(Plugin plugin, Consumer<BukkitTask> task, long delay);
    BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period);
    void runTaskTimer(Plugin plugin, Consumer<BukkitTask> task, long delay, long period);
    BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period);
    void runTaskTimerAsynchronously(Plugin plugin, Consumer<BukkitTask> task, long delay, long period);
    void cancelTask(int taskId);
    void cancelTasks(Plugin plugin);
}
