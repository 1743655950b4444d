package games.dmg.spigottyrant;

import java.time.Duration;
import java.time.Instant;
import java.util.Optional;

/** Opting out lasts at least the configured duration; the stored instant is the earliest opt-in. */
public final class ParticipationService {
    private final Duration optOutDuration;

    public ParticipationService(Duration optOutDuration) {
        this.optOutDuration = optOutDuration;
    }

    /** A follower may opt out and stays a follower; the Tyrant, the Vigilante and class holders must relinquish first. */
    public ParticipationResult optOut(GameState game, PlayerState player, Instant now) {
        // Checked first, so a role holder who is already opted out gets ALREADY_OPTED_OUT.
        if (player.optedOutUntil().isPresent()) return new ParticipationResult(ParticipationStatus.ALREADY_OPTED_OUT, player);
        if (RoleControlItemPolicy.requiredRole(game, player.playerId()).isPresent()
                || player.tyrantClass() != TyrantClass.NONE) {
            return new ParticipationResult(ParticipationStatus.MUST_RELINQUISH_ROLE, player);
        }
        // Example: opting out at 12:00 with a 30-minute duration stores 12:30 as the earliest
        // opt-in.
        return new ParticipationResult(ParticipationStatus.OPTED_OUT,
                player.withOptedOutUntil(Optional.of(now.plus(optOutDuration))));
    }

    public ParticipationResult optIn(PlayerState player, Instant now) {
        if (player.optedOutUntil().isEmpty()) return new ParticipationResult(ParticipationStatus.ALREADY_OPTED_IN, player);
        // At exactly the stored instant, opting in is already allowed.
        if (now.isBefore(player.optedOutUntil().orElseThrow())) {
            return new ParticipationResult(ParticipationStatus.COOLDOWN_ACTIVE, player);
        }
        return new ParticipationResult(ParticipationStatus.OPTED_IN, player.withOptedOutUntil(Optional.empty()));
    }
}
