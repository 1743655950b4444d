/*
 * Tracks vigilante follower ties. A vigilante invites an eligible player, the player may accept
 * and become a follower, and later the vigilante may dismiss the follower or the follower may
 * leave. Pending invitations live in this service's own map, keyed by the invited player. The
 * follower link itself is stored on PlayerState. No method changes the passed player map: a change
 * returns a copy holding the rebuilt player inside FollowerResult along with a status, so callers
 * must keep the returned map.
 */
package games.dmg.spigottyrant;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

public final class FollowerService {
    /**
     * Maps each invited player to the vigilante who invited them, so a target holds at most one
     * pending invitation and a later invite from another vigilante replaces the earlier one.
     */
    private final Map<UUID, UUID> invitations = new HashMap<>();

    public FollowerResult invite(GameState game, Map<UUID, PlayerState> players, UUID vigilanteId, UUID targetId) {
        if (game.lifecycle() != GameLifecycle.RUNNING) return result(players, FollowerStatus.GAME_NOT_RUNNING);
        // The caller must be the current vigilante, and a game with no vigilante gives
        // NOT_VIGILANTE for everyone.
        if (game.vigilanteId().filter(vigilanteId::equals).isEmpty()) return result(players, FollowerStatus.NOT_VIGILANTE);
        PlayerState target = players.get(targetId);
        // A target is refused if it has no stored state, is opted out, already follows anyone, or
        // holds the tyrant or vigilante role itself.
        if (target == null || target.optedOutUntil().isPresent() || target.followerOf().isPresent()
                || game.tyrantId().filter(targetId::equals).isPresent()
                || game.vigilanteId().filter(targetId::equals).isPresent()) {
            return result(players, FollowerStatus.INELIGIBLE);
        }
        // A repeat invite from the same vigilante leaves the map as it is, while an invite from a
        // different vigilante falls through and overwrites the entry.
        if (vigilanteId.equals(invitations.get(targetId))) return result(players, FollowerStatus.ALREADY_INVITED);
        invitations.put(targetId, vigilanteId);
        return result(players, FollowerStatus.INVITED);
    }

    public FollowerResult accept(GameState game, Map<UUID, PlayerState> players, UUID targetId) {
        UUID invitedBy = invitations.get(targetId);
        // An invitation from someone who is no longer the vigilante counts as absent, and its
        // entry stays in the map.
        if (invitedBy == null || game.vigilanteId().filter(invitedBy::equals).isEmpty()) {
            return result(players, FollowerStatus.NO_INVITATION);
        }
        PlayerState target = players.get(targetId);
        // At accept time only opt-out and missing state are checked again, and the invitation is
        // dropped so the player needs a fresh invite.
        if (target == null || target.optedOutUntil().isPresent()) {
            invitations.remove(targetId);
            return result(players, FollowerStatus.INELIGIBLE);
        }
        invitations.remove(targetId);
        return updated(players, withFollower(target, Optional.of(invitedBy)), FollowerStatus.JOINED);
    }

    public FollowerResult dismiss(GameState game, Map<UUID, PlayerState> players, UUID vigilanteId, UUID targetId) {
        if (game.vigilanteId().filter(vigilanteId::equals).isEmpty()) return result(players, FollowerStatus.NOT_VIGILANTE);
        PlayerState target = players.get(targetId);
        // Only a follower of this particular vigilante can be dismissed, so a follower of someone
        // else gives NOT_FOLLOWER.
        if (target == null || target.followerOf().filter(vigilanteId::equals).isEmpty()) {
            return result(players, FollowerStatus.NOT_FOLLOWER);
        }
        return updated(players, withFollower(target, Optional.empty()), FollowerStatus.DISMISSED);
    }

    public FollowerResult leave(GameState game, Map<UUID, PlayerState> players, UUID targetId) {
        PlayerState target = players.get(targetId);
        // Leaving does not look at the game state or the roles, so any current follower may leave
        // at any time.
        if (target == null || target.followerOf().isEmpty()) return result(players, FollowerStatus.NOT_FOLLOWER);
        return updated(players, withFollower(target, Optional.empty()), FollowerStatus.LEFT);
    }

    /**
     * Returns an unmodifiable snapshot of the targets whose pending invitation came from this
     * vigilante. The scan is linear over all invitations.
     */
    public Set<UUID> invitedPlayerIds(UUID vigilanteId) {
        return invitations.entrySet().stream()
                .filter(entry -> entry.getValue().equals(vigilanteId))
                .map(Map.Entry::getKey)
                .collect(Collectors.toUnmodifiableSet());
    }

    public void clearInvitations() {
        invitations.clear();
    }

    /**
     * Copies the map so the caller's map is left unchanged, then replaces the entry under the
     * rebuilt player's id.
     */
    private static FollowerResult updated(Map<UUID, PlayerState> players, PlayerState updated, FollowerStatus status) {
        Map<UUID, PlayerState> replacement = new HashMap<>(players);
        replacement.put(updated.playerId(), updated);
        return result(replacement, status);
    }

    private static FollowerResult result(Map<UUID, PlayerState> players, FollowerStatus status) {
        return new FollowerResult(players, status);
    }

    /**
     * Rebuilds the record with only followerOf changed, so this call must be updated if
     * PlayerState gains a component.
     */
    private static PlayerState withFollower(PlayerState player, Optional<UUID> followerOf) {
        return new PlayerState(
                player.playerId(),
                player.latestName(),
                player.lastLogin(),
                player.optedOutUntil(),
                player.tyrantClass(),
                followerOf,
                player.cooldownEnds(),
                player.readyAbilityItems(),
                player.capturedMobs());
    }
}
