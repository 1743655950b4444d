/*
 * Holds one player's persistent record as an immutable value. Each with method returns a new
 * record with one field changed and every other field carried over. The compact constructor copies
 * the cooldown map, the ready-item set and the captured-mob list into unmodifiable collections.
 * Because of this, a record cannot be changed through the collections that were passed in or
 * returned.
 */
package games.dmg.spigottyrant;

import java.time.Instant;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

public record PlayerState(
        UUID playerId,
        String latestName,
        Instant lastLogin,
        Optional<Instant> optedOutUntil,
        TyrantClass tyrantClass,
        Optional<UUID> followerOf,
        Map<Ability, Instant> cooldownEnds,
        Set<Ability> readyAbilityItems,
        List<CapturedMob> capturedMobs) {
    public PlayerState {
        // Map.copyOf, Set.copyOf and List.copyOf reject null keys, values and elements, so a null
        // in any of them throws here.
        cooldownEnds = Map.copyOf(cooldownEnds);
        readyAbilityItems = Set.copyOf(readyAbilityItems);
        capturedMobs = List.copyOf(capturedMobs);
    }

    /** A player seen for the first time: opted in, without class, role or cooldowns. */
    public static PlayerState newPlayer(UUID playerId, String name) {
        // lastLogin comes from the system clock, not from an injected Clock.
        return new PlayerState(playerId, name, Instant.now(), Optional.empty(), TyrantClass.NONE, Optional.empty(),
                Map.of(), Set.of(), List.of());
    }

    public PlayerState withName(String name) {
        return new PlayerState(playerId, name, lastLogin, optedOutUntil, tyrantClass, followerOf, cooldownEnds,
                readyAbilityItems, capturedMobs);
    }

    public PlayerState withClass(TyrantClass newClass) {
        return new PlayerState(playerId, latestName, lastLogin, optedOutUntil, newClass, followerOf, cooldownEnds,
                readyAbilityItems, capturedMobs);
    }

    public PlayerState withOptedOutUntil(Optional<Instant> until) {
        return new PlayerState(playerId, latestName, lastLogin, until, tyrantClass, followerOf, cooldownEnds,
                readyAbilityItems, capturedMobs);
    }

    public PlayerState withCooldown(Ability ability, Instant end) {
        // Copying into a mutable map first lets put replace an existing end for the same ability;
        // the constructor then makes the map unmodifiable again.
        Map<Ability, Instant> cooldowns = new EnumMap<>(Ability.class);
        cooldowns.putAll(cooldownEnds);
        cooldowns.put(ability, end);
        return new PlayerState(playerId, latestName, lastLogin, optedOutUntil, tyrantClass, followerOf, cooldowns,
                readyAbilityItems, capturedMobs);
    }

    public PlayerState withCapturedMobs(List<CapturedMob> mobs) {
        return new PlayerState(playerId, latestName, lastLogin, optedOutUntil, tyrantClass, followerOf, cooldownEnds,
                readyAbilityItems, mobs);
    }
}
