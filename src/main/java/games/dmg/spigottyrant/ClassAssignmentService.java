/*
 * Decides a class assignment from the given state alone and returns a new player map; the map
 * passed in is not changed. The checks run in this order: the game is running, the caller is the
 * Tyrant, the class is purchased, the target is eligible, and the target does not already hold the
 * class. The first check that fails returns the original map with its status and no previous
 * holder.
 */
package games.dmg.spigottyrant;

import java.time.Instant;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

public final class ClassAssignmentService {
    /**
     * A class holder stands on the Tyrant's side, so only an opted-in player with no role and no
     * Vigilante to follow may take one; a class has one holder, and the previous one falls back to NONE.
     */
    public ClassAssignmentResult assign(GameState game, Map<UUID, PlayerState> players, UUID tyrantId,
                                        UUID targetId, TyrantClass tyrantClass, Instant now) {
        if (game.lifecycle() != GameLifecycle.RUNNING) return refused(players, ClassAssignmentStatus.GAME_NOT_RUNNING);
        if (game.tyrantId().filter(tyrantId::equals).isEmpty()) return refused(players, ClassAssignmentStatus.NOT_TYRANT);
        // Unlocks and classes are matched by enum name, so a class stays locked until an unlock
        // with the same name is purchased.
        if (game.purchases().stream().noneMatch(unlock -> unlock.name().equals(tyrantClass.name()))) {
            return refused(players, ClassAssignmentStatus.LOCKED);
        }
        PlayerState target = players.get(targetId);
        if (target == null || RoleControlItemPolicy.requiredRole(game, targetId).isPresent()
                || target.optedOutUntil().isPresent() || target.followerOf().isPresent()) {
            return refused(players, ClassAssignmentStatus.INELIGIBLE);
        }
        if (target.tyrantClass() == tyrantClass) return refused(players, ClassAssignmentStatus.ALREADY_ASSIGNED);
        Map<UUID, PlayerState> updated = new HashMap<>(players);
        // This searches the original map, so the target never appears as its own previous holder;
        // that case was refused above.
        Optional<PlayerState> previous = players.values().stream()
                .filter(player -> player.tyrantClass() == tyrantClass)
                .findFirst();
        // The displaced holder is reset before the target is written. This matters when one map
        // holds both, because the target's entry must be the last one written.
        previous.ifPresent(holder -> updated.put(holder.playerId(), holder.withClass(TyrantClass.NONE)));
        updated.put(targetId, target.withClass(tyrantClass));
        return new ClassAssignmentResult(updated, ClassAssignmentStatus.ASSIGNED, previous.map(PlayerState::playerId));
    }

    private static ClassAssignmentResult refused(Map<UUID, PlayerState> players, ClassAssignmentStatus status) {
        return new ClassAssignmentResult(players, status, Optional.empty());
    }
}
