// Stand-in for CraftBukkit's org.bukkit.craftbukkit.v1_19_R3.scheduler.CraftTask (stubs/: not shipped with the plug-in).
package org.bukkit.craftbukkit.v1_19_R3.scheduler;

import java.util.logging.Level;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.util.Consumer;

/** A scheduled Runnable or Consumer of its task: due at tick nextRun, again every period ticks when period > 0. */
public class CraftTask implements BukkitTask, Runnable {
    private final CraftScheduler scheduler;
    private final int id;
    private final Plugin owner;
    private final Object task;
    private final boolean sync;
    final long period;
    volatile long nextRun;
    private volatile boolean cancelled;

    CraftTask(CraftScheduler scheduler, int id, Plugin owner, Object task, boolean sync, long nextRun, long period) {
        this.scheduler = scheduler;
        this.id = id;
        this.owner = owner;
        this.task = task;
        this.sync = sync;
        this.nextRun = nextRun;
        this.period = period;
    }

    /** Runs the task once; what it throws is logged as a real server does. */
    @SuppressWarnings("unchecked")
    @Override public void run() {
        // The task catches its own errors, so a direct call also only logs. In CraftBukkit the
        // task throws and the scheduler's heartbeat logs it.
        try {
            if (task instanceof Runnable r) r.run();
            else ((Consumer<BukkitTask>) task).accept(this);
        } catch (Throwable t) {
            owner.getLogger().log(Level.WARNING, "Task #" + id + " for " + owner.getDescription().getFullName() + " generated an exception", t);
        }
    }

    void markCancelled() { cancelled = true; }

    @Override public int getTaskId() { return id; }
    @Override public Plugin getOwner() { return owner; }
    @Override public boolean isSync() { return sync; }
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void cancel() { scheduler.cancelTask(id); }
}
