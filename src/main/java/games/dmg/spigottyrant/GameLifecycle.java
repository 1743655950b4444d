/*
 * Whether a game is running; class assignment and relinquishment require RUNNING.
 */
package games.dmg.spigottyrant;

public enum GameLifecycle {
    STOPPED,
    RUNNING
}
