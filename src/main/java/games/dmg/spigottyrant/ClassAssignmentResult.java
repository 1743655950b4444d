/*
 * Outcome of a class assignment: the player map, the status, and any holder who was displaced.
 */
package games.dmg.spigottyrant;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;

public record ClassAssignmentResult(
        Map<UUID, PlayerState> players,
        ClassAssignmentStatus status,
        Optional<UUID> previousHolderId) {
}
