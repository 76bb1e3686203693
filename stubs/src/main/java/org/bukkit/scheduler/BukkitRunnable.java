// Stand-in for the Bukkit API's org.bukkit.scheduler.BukkitRunnable (stubs/: not shipped with the plug-in).
package org.bukkit.scheduler;

import java.util.function.Supplier;
import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/** A task that knows its own schedule and can cancel itself. */
public abstract class BukkitRunnable implements Runnable {
    private BukkitTask task;

    public synchronized boolean isCancelled() { return checkScheduled().isCancelled(); }
    public synchronized void cancel() { Bukkit.getScheduler().cancelTask(getTaskId()); }
    public synchronized int getTaskId() { return checkScheduled().getTaskId(); }

    public synchronized BukkitTask runTask(Plugin plugin) {
        return setup(() -> Bukkit.getScheduler().runTask(plugin, (Runnable) this));
    }
    public synchronized BukkitTask runTaskAsynchronously(Plugin plugin) {
        return setup(() -> Bukkit.getScheduler().runTaskAsynchronously(plugin, (Runnable) this));
    }
    public synchronized BukkitTask runTaskLater(Plugin plugin, long delay) {
        return setup(() -> Bukkit.getScheduler().runTaskLater(plugin, (Runnable) this, delay));
    }
    public synchronized BukkitTask runTaskLaterAsynchronously(Plugin plugin, long delay) {
        return setup(() -> Bukkit.getScheduler().runTaskLaterAsynchronously(plugin, (Runnable) this, delay));
    }
    public synchronized BukkitTask runTaskTimer(Plugin plugin, long delay, long period) {
        return setup(() -> Bukkit.getScheduler().runTaskTimer(plugin, (Runnable) this, delay, period));
    }
    public synchronized BukkitTask runTaskTimerAsynchronously(Plugin plugin, long delay, long period) {
        return setup(() -> Bukkit.getScheduler().runTaskTimerAsynchronously(plugin, (Runnable) this, delay, period));
    }

    private BukkitTask checkScheduled() {
        if (task == null) throw new IllegalStateException("Not scheduled yet");
        return task;
    }

    private BukkitTask setup(Supplier<BukkitTask> schedule) {
        if (task != null) throw new IllegalStateException("Already scheduled as " + task.getTaskId());
        task = schedule.get();
        return task;
    }
}
