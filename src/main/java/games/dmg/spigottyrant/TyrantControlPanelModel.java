/*
 * Builds an immutable view of the game for the Tyrant's control panel: each unlock's availability,
 * the name holding each class, the level, unspent choices and remaining intelligence cooldown.
 * create derives all of it from the given game, Tyrant record, player map and instant.
 */
package games.dmg.spigottyrant;

import java.time.Duration;
import java.time.Instant;
import java.util.EnumMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

/** Presentation data derived from the game state. */
public record TyrantControlPanelModel(
        int level,
        int unspentChoices,
        Map<TyrantUnlock, UnlockAvailability> unlocks,
        Map<TyrantClass, String> classHolders,
        Duration intelligenceCooldown) {
    /**
     * Map.copyOf makes both maps unmodifiable and throws NullPointerException on null keys or
     * values; the EnumMap ordering is not kept.
     */
    public TyrantControlPanelModel {
        unlocks = Map.copyOf(unlocks);
        classHolders = Map.copyOf(classHolders);
    }

    public Set<TyrantUnlock> purchasedUnlocks() {
        return unlocks.entrySet().stream()
                .filter(entry -> entry.getValue() == UnlockAvailability.PURCHASED)
                .map(Map.Entry::getKey)
                .collect(Collectors.toUnmodifiableSet());
    }

    public static TyrantControlPanelModel create(GameState game, PlayerState tyrant,
                                                 Map<UUID, PlayerState> players, Instant now) {
        Map<TyrantUnlock, UnlockAvailability> unlocks = new EnumMap<>(TyrantUnlock.class);
        for (TyrantUnlock unlock : TyrantUnlock.values()) {
            UnlockAvailability availability;
            if (game.purchases().contains(unlock)) {
                availability = UnlockAvailability.PURCHASED;
            } else if (game.lifecycle() == GameLifecycle.RUNNING && game.unspentChoices() > 0) {
                availability = UnlockAvailability.AVAILABLE;
            } else {
                availability = UnlockAvailability.UNAVAILABLE;
            }
            unlocks.put(unlock, availability);
        }

        Map<TyrantClass, String> holders = new EnumMap<>(TyrantClass.class);
        for (TyrantClass tyrantClass : new TyrantClass[]{TyrantClass.ASSASSIN, TyrantClass.FIXER, TyrantClass.TAMER}) {
            // The first matching record in the map's iteration order names the holder; if two
            // records shared a class, which name shows depends on that order.
            String holder = players.values().stream()
                    .filter(player -> player.tyrantClass() == tyrantClass)
                    .map(PlayerState::latestName)
                    .findFirst()
                    .orElse("Unassigned");
            holders.put(tyrantClass, holder);
        }

        // A missing cooldown entry defaults to now and counts as expired. An end 90 minutes ahead
        // gives 1 h 30 min; an end at or before now gives zero.
        Duration cooldown = tyrant.cooldownEnds().getOrDefault(Ability.ROSTER_INTELLIGENCE, now).isAfter(now)
                ? Duration.between(now, tyrant.cooldownEnds().get(Ability.ROSTER_INTELLIGENCE))
                : Duration.ZERO;
        return new TyrantControlPanelModel(game.tyrantLevel(), game.unspentChoices(), unlocks, holders, cooldown);
    }
}
