/*
 * Builds the status lines shown when a player joins: role lines, a class reminder, remaining
 * cooldowns, and the participation state. The vigilante line takes precedence over the follower
 * line, while the tyrant line is independent of both. The opt-out hint appears only for players
 * with no role, no class and no opt-out.
 */
package games.dmg.spigottyrant;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class PlayerStatusMessages {
    private PlayerStatusMessages() {}

    public static List<String> forJoin(GameState game, PlayerState player, Instant now) {
        List<String> messages = new ArrayList<>();
        boolean hasRole = false;
        if (game.tyrantId().filter(player.playerId()::equals).isPresent()) {
            messages.add("Role: TYRANT. Level " + game.tyrantLevel() + ", choices " + game.unspentChoices()
                    + ", abilities " + game.purchases() + ".");
            hasRole = true;
        }
        if (game.vigilanteId().filter(player.playerId()::equals).isPresent()) {
            messages.add("Role: VIGILANTE.");
            hasRole = true;
        } else if (player.followerOf().isPresent()) {
            // Prints the vigilante's UUID as is, not a player name.
            messages.add("Role: FOLLOWER of " + player.followerOf().orElseThrow() + ".");
            hasRole = true;
        }
        if (player.tyrantClass() != TyrantClass.NONE) {
            messages.add(ClassAssignmentMessages.loginReminder(player));
            hasRole = true;
        }
        // Sorting by key keeps the cooldown lines in a stable order from one join to the next.
        player.cooldownEnds().entrySet().stream()
                .sorted(Map.Entry.comparingByKey())
                .forEach(entry -> {
                    // Cooldowns that have already ended show 0, and partial seconds are truncated,
                    // so an end 5.9 seconds ahead shows 5s.
                    long seconds = Math.max(0, Duration.between(now, entry.getValue()).toSeconds());
                    messages.add("Cooldown: " + entry.getKey() + " " + seconds + "s remaining.");
                });
        if (player.optedOutUntil().isPresent()) {
            messages.add("Participation: OPTED OUT. You may use /tyrant optin at "
                    + player.optedOutUntil().orElseThrow() + ".");
        } else if (!hasRole) {
            messages.add("Use /tyrant optout if you do not want to participate in Tyrant events.");
        }
        // Returns an unmodifiable copy, so callers cannot change the list.
        return List.copyOf(messages);
    }
}
