/*
 * Wraps the Bukkit scheduler, bound to the plug-in instance. Repeating timers are also recorded in
 * a shared map, keyed by the class that started them, so cancelTasksOf can stop all of one class's
 * timers at once. One-shot and delayed tasks are not recorded. Every access to the map holds its
 * lock.
 */
package ia.core;

import dev.lone.itemsadder.Main;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

/**
 * The plug-in's tasks on the server scheduler; delays and periods are in ticks.
 */
public class Scheduler {
    private static final Map<Class<?>, List<BukkitTask>> tasksByOwner = new HashMap<>();

    /**
     * With async false the task runs at once on the calling thread rather than being scheduled.
     */
    public static void dispatch(Runnable task, boolean async) {
        if (async) {
            Bukkit.getScheduler().runTaskAsynchronously(Main.getInstance(), task);
        } else {
            task.run();
        }
    }

    public static BukkitTask runSync(Runnable task) {
        return Bukkit.getScheduler().runTask(Main.getInstance(), task);
    }

    public static BukkitTask runLater(Runnable task, long delay) {
        return Bukkit.getScheduler().runTaskLater(Main.getInstance(), task, delay);
    }

    public static BukkitTask runTimer(Runnable task, long delay, long period) {
        return track(Bukkit.getScheduler().runTaskTimer(Main.getInstance(), task, delay, period));
    }

    public static BukkitTask runTimer(Runnable task, long period) {
        return runTimer(task, 0, period);
    }

    /**
     * The consumer receives the runnable itself, so it can cancel its own timer from inside.
     */
    public static BukkitTask runTimer(Consumer<BukkitRunnable> task, long delay, long period) {
        return track(wrap(task).runTaskTimer(Main.getInstance(), delay, period));
    }

    public static BukkitTask runTimerAsync(Consumer<BukkitRunnable> task, long delay, long period) {
        return track(wrap(task).runTaskTimerAsynchronously(Main.getInstance(), delay, period));
    }

    /**
     * Cancels the timers that code of the given class started.
     */
    public static void cancelTasksOf(Class<?> owner) {
        List<BukkitTask> tasks;
        // The list is taken out under the lock and cancelled outside it, so a second call for the
        // same class finds nothing.
        synchronized (tasksByOwner) {
            tasks = tasksByOwner.remove(owner);
        }
        if (tasks != null) {
            tasks.forEach(BukkitTask::cancel);
        }
    }

    private static BukkitRunnable wrap(Consumer<BukkitRunnable> task) {
        return new BukkitRunnable() {
            @Override
            public void run() {
                task.accept(this);
            }
        };
    }

    private static BukkitTask track(BukkitTask task) {
        // The owner is the first frame whose class is not Scheduler, so a timer started through
        // the two-argument overload still belongs to the outside caller. An anonymous or nested
        // class that starts a timer is its own owner, separate from its enclosing class.
        Class<?> owner = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).walk(frames -> frames
                .map(StackWalker.StackFrame::getDeclaringClass).filter(c -> c != Scheduler.class).findFirst().orElse(Scheduler.class));
        synchronized (tasksByOwner) {
            List<BukkitTask> tasks = tasksByOwner.computeIfAbsent(owner, k -> new ArrayList<>());
            // Timers cancelled meanwhile (a mining session's, say) are let go.
            tasks.removeIf(BukkitTask::isCancelled);
            tasks.add(task);
        }
        return task;
    }
}
