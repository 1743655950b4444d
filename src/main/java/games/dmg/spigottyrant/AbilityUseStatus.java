/*
 * Result codes for an ability use: ACTIVATED, or the check that refused it.
 */
package games.dmg.spigottyrant;

public enum AbilityUseStatus {
    ACTIVATED,
    GAME_NOT_RUNNING,
    NOT_TYRANT,
    LOCKED,
    COOLDOWN_ACTIVE
}
