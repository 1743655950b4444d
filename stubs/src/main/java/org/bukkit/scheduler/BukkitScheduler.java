// Stand-in for the Bukkit API.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public final class BukkitScheduler {
    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;

    public void runTaskLater(Plugin plugin, Runnable task, long delay) {
        runTaskTimer(plugin, task, delay, 0);
    }

    /**
     * Nothing is returned here, so the task cannot be cancelled; Bukkit returns a BukkitTask.
     */
    public void runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        tasks.add(new Task(task, currentTick + Math.max(1, delay), period));
    }

    public void tick() {
        currentTick++;
        for (Task task : List.copyOf(tasks)) {
            if (task.due() <= currentTick) {
                tasks.remove(task);
                if (task.period() > 0) {
                    tasks.add(new Task(task.runnable(), currentTick + task.period(), task.period()));
                }
                task.runnable().run();
            }
        }
    }

    private record Task(Runnable runnable, long due, long period) {
    }
}
