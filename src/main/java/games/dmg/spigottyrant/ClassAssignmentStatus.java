/*
 * Outcomes of a class assignment: ASSIGNED, or the check that refused it.
 */
package games.dmg.spigottyrant;

public enum ClassAssignmentStatus {
    ASSIGNED,
    GAME_NOT_RUNNING,
    NOT_TYRANT,
    LOCKED,
    INELIGIBLE,
    ALREADY_ASSIGNED
}
