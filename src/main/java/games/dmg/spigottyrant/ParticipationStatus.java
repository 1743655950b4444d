/*
 * Outcomes of opting out or in; the first two mean the change was made.
 */
package games.dmg.spigottyrant;

public enum ParticipationStatus {
    OPTED_OUT,
    OPTED_IN,
    ALREADY_OPTED_OUT,
    ALREADY_OPTED_IN,
    MUST_RELINQUISH_ROLE,
    COOLDOWN_ACTIVE
}
