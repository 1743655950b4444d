/*
 * Outcome of a follower action: the resulting player map and its status.
 */
package games.dmg.spigottyrant;

import java.util.Map;
import java.util.UUID;

public record FollowerResult(Map<UUID, PlayerState> players, FollowerStatus status) {
}
