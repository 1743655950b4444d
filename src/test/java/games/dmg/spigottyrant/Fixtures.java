package games.dmg.spigottyrant;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

/** Alice is the Tyrant and Bob the Vigilante; ids are the offline-mode ids of those names. */
final class Fixtures {
    static final UUID ALICE = id("Alice");
    static final UUID BOB = id("Bob");
    static final UUID CARL = id("Carl");
    static final UUID DAN = id("Dan");

    private Fixtures() {
    }

    /**
     * A version 3 UUID of the UTF-8 text "OfflinePlayer:" plus the name, so the same name always
     * gives the same id.
     */
    static UUID id(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    static GameState running(Set<TyrantUnlock> purchases) {
        // Level 1 with 2 unspent choices, which the panel and status tests expect.
        return new GameState(GameLifecycle.RUNNING, Optional.of(ALICE), Optional.of(BOB), 1, 2, purchases);
    }

    /** Fresh records of Alice, Bob, Carl and Dan, in a map that a test may change. */
    static Map<UUID, PlayerState> players() {
        Map<UUID, PlayerState> players = new HashMap<>();
        for (String name : new String[]{"Alice", "Bob", "Carl", "Dan"}) {
            players.put(id(name), PlayerState.newPlayer(id(name), name));
        }
        return players;
    }

    /** The players after the given one accepted Bob's invitation. */
    static Map<UUID, PlayerState> followingBob(Map<UUID, PlayerState> players, UUID follower) {
        // Invitations live in the service, so invite and accept must use the same instance.
        FollowerService followers = new FollowerService();
        followers.invite(running(Set.of()), players, BOB, follower);
        // The given map is only read; accept returns a new map with the follower joined.
        return followers.accept(running(Set.of()), players, follower).players();
    }
}
