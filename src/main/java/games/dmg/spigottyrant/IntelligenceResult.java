/*
 * Outcome of an ability use, with the Tyrant's resulting record and a member count.
 */
package games.dmg.spigottyrant;

public record IntelligenceResult(AbilityUseStatus status, PlayerState tyrant, int memberCount) {
}
