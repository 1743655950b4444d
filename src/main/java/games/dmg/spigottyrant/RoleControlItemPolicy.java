/*
 * Maps a player to the role whose control item they may hold. The tyrant check runs first, so a
 * player recorded as both tyrant and vigilante gets TYRANT, and anyone else gets empty.
 */
package games.dmg.spigottyrant;

import java.util.Optional;
import java.util.UUID;

public final class RoleControlItemPolicy {
    private RoleControlItemPolicy() {
    }

    public static Optional<RoleControl> requiredRole(GameState game, UUID playerId) {
        if (game.tyrantId().filter(playerId::equals).isPresent()) {
            return Optional.of(RoleControl.TYRANT);
        }
        if (game.vigilanteId().filter(playerId::equals).isPresent()) {
            return Optional.of(RoleControl.VIGILANTE);
        }
        return Optional.empty();
    }
}
