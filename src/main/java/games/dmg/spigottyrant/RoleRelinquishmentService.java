/*
 * Works out what happens when a player gives up their role and returns a new state; the snapshot
 * is not changed. A player can hold a class and also be Tyrant or Vigilante. In that case the
 * class is dropped, and the role passes to one successor drawn at random from the eligible online
 * players.
 */
package games.dmg.spigottyrant;

import java.time.Instant;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public final class RoleRelinquishmentService {
    private final Random random;

    public RoleRelinquishmentService(Random random) {
        this.random = random;
    }

    /**
     * The Tyrant's or Vigilante's role passes to a random eligible online player, or to no one
     * when there is none; a class holder falls back to NONE.
     */
    public RelinquishmentResult relinquish(TyrantState snapshot, UUID playerId, Set<UUID> onlinePlayerIds,
                                           Instant now) {
        GameState game = snapshot.game();
        if (game.lifecycle() != GameLifecycle.RUNNING) {
            return new RelinquishmentResult(snapshot, RelinquishmentStatus.GAME_NOT_RUNNING);
        }
        boolean tyrant = game.tyrantId().filter(playerId::equals).isPresent();
        boolean vigilante = game.vigilanteId().filter(playerId::equals).isPresent();
        PlayerState player = snapshot.players().get(playerId);
        // A player with no record counts as holding no class, and is refused below unless they
        // hold a role.
        boolean classHolder = player != null && player.tyrantClass() != TyrantClass.NONE;
        if (!tyrant && !vigilante && !classHolder) {
            return new RelinquishmentResult(snapshot, RelinquishmentStatus.NO_ROLE);
        }
        Map<UUID, PlayerState> players = new HashMap<>(snapshot.players());
        if (classHolder) {
            players.put(playerId, player.withClass(TyrantClass.NONE));
        }
        // One draw serves both roles. A player who is both Tyrant and Vigilante therefore hands
        // both roles to the same successor, or leaves both empty.
        Optional<UUID> successor = tyrant || vigilante ? successor(snapshot, playerId, onlinePlayerIds) : Optional.empty();
        // Level, choices and purchases carry over unchanged; only the roles that were given up are
        // replaced.
        GameState updated = new GameState(game.lifecycle(), tyrant ? successor : game.tyrantId(),
                vigilante ? successor : game.vigilanteId(), game.tyrantLevel(), game.unspentChoices(),
                game.purchases());
        return new RelinquishmentResult(new TyrantState(updated, players), RelinquishmentStatus.RELINQUISHED);
    }

    /** Online players are sorted first, so the same Random seed always picks the same successor. */
    private Optional<UUID> successor(TyrantState snapshot, UUID playerId, Set<UUID> onlinePlayerIds) {
        // Eligible means online, not the leaving player, holding no role, having a record, holding
        // no class, following no Vigilante, and not opted out.
        List<UUID> candidates = onlinePlayerIds.stream()
                .sorted()
                .filter(id -> !id.equals(playerId))
                .filter(id -> RoleControlItemPolicy.requiredRole(snapshot.game(), id).isEmpty())
                .map(snapshot.players()::get)
                .filter(candidate -> candidate != null && candidate.tyrantClass() == TyrantClass.NONE
                        && candidate.followerOf().isEmpty() && candidate.optedOutUntil().isEmpty())
                .map(PlayerState::playerId)
                .toList();
        // nextInt(size) picks an index from 0 to size-1; with three candidates, a draw of 2 takes
        // the last UUID in sorted order.
        return candidates.isEmpty() ? Optional.empty() : Optional.of(candidates.get(random.nextInt(candidates.size())));
    }
}
