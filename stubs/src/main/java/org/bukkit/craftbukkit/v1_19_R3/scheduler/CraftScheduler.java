// Stand-in for CraftBukkit's org.bukkit.craftbukkit.v1_19_R3.scheduler.CraftScheduler (stubs/: not shipped with the plug-in).
package org.bukkit.craftbukkit.v1_19_R3.scheduler;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.util.Consumer;

/**
 * Tasks run by {@link #mainThreadHeartbeat()}, one call per server tick. A task made at tick t with
 * delay d is due at tick t + d, but never in the tick that made it. Sync tasks run on the calling
 * thread; async ones on pool threads, and the heartbeat waits for them before it returns.
 */
public class CraftScheduler implements BukkitScheduler {
    private final AtomicInteger ids = new AtomicInteger(1);
    private final List<CraftTask> tasks = new ArrayList<>();
    private final AtomicInteger threadIds = new AtomicInteger(1);
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "Craft Scheduler Thread - " + threadIds.getAndIncrement());
        t.setDaemon(true);
        return t;
    });
    private int currentTick;

    public synchronized int getCurrentTick() { return currentTick; }

    /** Advances one tick and runs every task due, in order of due tick then creation. */
    public void mainThreadHeartbeat() {
        List<CraftTask> due;
        synchronized (this) {
            currentTick++;
            due = tasks.stream().filter(t -> t.nextRun <= currentTick)
                .sorted(Comparator.<CraftTask>comparingLong(t -> t.nextRun).thenComparingInt(CraftTask::getTaskId)).toList();
            for (CraftTask t : due) {
                if (t.period > 0) t.nextRun = currentTick + t.period;
            }
        }
        List<Future<?>> async = new ArrayList<>();
        for (CraftTask t : due) {
            if (t.isCancelled()) continue;
            if (t.isSync()) t.run();
            else async.add(executor.submit(t));
        }
        // Waiting here makes each async task finish within the tick that ran it, unlike
        // CraftBukkit, which hands async tasks to its pool and returns from the heartbeat without
        // waiting for them.
        for (Future<?> f : async) {
            try {
                f.get();
            } catch (InterruptedException | ExecutionException e) {
                throw new IllegalStateException(e);
            }
        }
        synchronized (this) {
            tasks.removeAll(due.stream().filter(t -> t.period <= 0).toList());
        }
    }

    /**
     * The plugin and task are not checked in this stub, so a null or disabled plugin is accepted;
     * CraftBukkit rejects a null plugin or task and throws IllegalPluginAccessException when the
     * plugin is disabled.
     */
    private synchronized CraftTask schedule(Plugin plugin, Object task, boolean sync, long delay, long period) {
        CraftTask t = new CraftTask(this, ids.getAndIncrement(), plugin, task, sync, currentTick + Math.max(delay, 0), period == 0 ? 1 : period);
        tasks.add(t);
        return t;
    }

    @Override public BukkitTask runTask(Plugin p, Runnable task) { return schedule(p, task, true, 0, -1); }
    @Override public void runTask(Plugin p, Consumer<BukkitTask> task) { schedule(p, task, true, 0, -1); }
    @Override public BukkitTask runTaskAsynchronously(Plugin p, Runnable task) { return schedule(p, task, false, 0, -1); }
    @Override public void runTaskAsynchronously(Plugin p, Consumer<BukkitTask> task) { schedule(p, task, false, 0, -1); }
    @Override public BukkitTask runTaskLater(Plugin p, Runnable task, long delay) { return schedule(p, task, true, delay, -1); }
    @Override public void runTaskLater(Plugin p, Consumer<BukkitTask> task, long delay) { schedule(p, task, true, delay, -1); }
    @Override public BukkitTask runTaskLaterAsynchronously(Plugin p, Runnable task, long delay) { return schedule(p, task, false, delay, -1); }
    @Override public void runTaskLaterAsynchronously(Plugin p, Consumer<BukkitTask> task, long delay) { schedule(p, task, false, delay, -1); }
    @Override public BukkitTask runTaskTimer(Plugin p, Runnable task, long delay, long period) { return schedule(p, task, true, delay, period); }
    @Override public void runTaskTimer(Plugin p, Consumer<BukkitTask> task, long delay, long period) { schedule(p, task, true, delay, period); }
    @Override public BukkitTask runTaskTimerAsynchronously(Plugin p, Runnable task, long delay, long period) {
        return schedule(p, task, false, delay, period);
    }
    @Override public void runTaskTimerAsynchronously(Plugin p, Consumer<BukkitTask> task, long delay, long period) {
        schedule(p, task, false, delay, period);
    }

    @Override public synchronized void cancelTask(int taskId) {
        tasks.removeIf(t -> {
            if (t.getTaskId() != taskId) return false;
            t.markCancelled();
            return true;
        });
    }

    @Override public synchronized void cancelTasks(Plugin plugin) {
        tasks.removeIf(t -> {
            if (t.getOwner() != plugin) return false;
            t.markCancelled();
            return true;
        });
    }

    /** Cancels every task and stops the async threads. */
    public synchronized void shutdown() {
        tasks.forEach(CraftTask::markCancelled);
        tasks.clear();
        executor.shutdown();
    }
}
