/*
 * Runs a task once after a delay given in server ticks.
 */
package games.dmg.spigottyrant;

@FunctionalInterface
public interface DelayedTaskScheduler {
    void schedule(Runnable task, long ticks);
}
