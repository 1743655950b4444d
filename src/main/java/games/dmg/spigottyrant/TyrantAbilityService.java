/*
 * Checks whether the Tyrant may use roster intelligence. If so, it counts the Vigilante's side and
 * returns the Tyrant record with a new cooldown. Nothing passed in is changed, so the caller must
 * store the returned player.
 */
package games.dmg.spigottyrant;

import java.time.Duration;
import java.time.Instant;
import java.util.Map;
import java.util.UUID;

public final class TyrantAbilityService {
    private final Duration intelligenceCooldown;

    public TyrantAbilityService(Duration intelligenceCooldown) {
        this.intelligenceCooldown = intelligenceCooldown;
    }

    /** Counts the Vigilante's side: the Vigilante, if any, and every player following them. */
    public IntelligenceResult useIntelligence(GameState game, PlayerState tyrant, Map<UUID, PlayerState> players,
                                              Instant now) {
        // The checks run in this order, so a non-Tyrant in a stopped game is told
        // GAME_NOT_RUNNING.
        if (game.lifecycle() != GameLifecycle.RUNNING) return refused(tyrant, AbilityUseStatus.GAME_NOT_RUNNING);
        if (game.tyrantId().filter(tyrant.playerId()::equals).isEmpty()) return refused(tyrant, AbilityUseStatus.NOT_TYRANT);
        if (!game.purchases().contains(TyrantUnlock.ROSTER_INTELLIGENCE)) return refused(tyrant, AbilityUseStatus.LOCKED);
        // A missing cooldown defaults to now, and now is not after itself, so a first use passes;
        // an end exactly at now has also expired.
        if (tyrant.cooldownEnds().getOrDefault(Ability.ROSTER_INTELLIGENCE, now).isAfter(now)) {
            return refused(tyrant, AbilityUseStatus.COOLDOWN_ACTIVE);
        }
        // For example, a Vigilante with two followers gives 1 + 2 = 3, and a game with no
        // Vigilante gives 0.
        int members = game.vigilanteId().map(vigilanteId -> 1 + (int) players.values().stream()
                .filter(player -> player.followerOf().filter(vigilanteId::equals).isPresent())
                .count()).orElse(0);
        return new IntelligenceResult(AbilityUseStatus.ACTIVATED,
                tyrant.withCooldown(Ability.ROSTER_INTELLIGENCE, now.plus(intelligenceCooldown)), members);
    }

    private static IntelligenceResult refused(PlayerState tyrant, AbilityUseStatus status) {
        return new IntelligenceResult(status, tyrant, 0);
    }
}
