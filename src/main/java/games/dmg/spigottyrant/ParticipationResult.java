/*
 * Outcome of opting out or in, with the player's resulting record.
 */
package games.dmg.spigottyrant;

public record ParticipationResult(ParticipationStatus status, PlayerState player) {
}
