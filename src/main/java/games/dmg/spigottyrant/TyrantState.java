/*
 * Pairs the game with every player record, held in an immutable copy.
 */
package games.dmg.spigottyrant;

import java.util.Map;
import java.util.UUID;

public record TyrantState(GameState game, Map<UUID, PlayerState> players) {
    public TyrantState {
        players = Map.copyOf(players);
    }
}
