/*
 * Drives FollowerService's invite, accept, dismiss and leave in a running fixture game whose
 * Vigilante is BOB. It checks the statuses each call reports. Results carry new player maps while
 * the map passed in stays untouched. Whether an invitation counts depends on who the Vigilante is
 * at the time of acceptance.
 */
package games.dmg.spigottyrant;

import static games.dmg.spigottyrant.Fixtures.ALICE;
import static games.dmg.spigottyrant.Fixtures.BOB;
import static games.dmg.spigottyrant.Fixtures.CARL;
import static games.dmg.spigottyrant.Fixtures.DAN;
import static games.dmg.spigottyrant.Fixtures.players;
import static games.dmg.spigottyrant.Fixtures.running;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.time.Instant;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class FollowerServiceTest {
    /**
     * JUnit makes a new test instance for each method by default, so invitations kept by this
     * service do not carry between tests.
     */
    private final FollowerService followers = new FollowerService();
    private final GameState game = running(Set.of());

    @Test
    void onlyTheVigilanteInvitesEligiblePlayersOnce() {
        Map<UUID, PlayerState> players = players();
        // An opt-out end at the epoch, long past, is still enough to make DAN ineligible below.
        players.put(DAN, players.get(DAN).withOptedOutUntil(Optional.of(Instant.EPOCH)));
        assertEquals(FollowerStatus.NOT_VIGILANTE, followers.invite(game, players, ALICE, CARL).status());
        // ALICE is the Tyrant in the fixture game, so she cannot be invited.
        assertEquals(FollowerStatus.INELIGIBLE, followers.invite(game, players, BOB, ALICE).status());
        assertEquals(FollowerStatus.INELIGIBLE, followers.invite(game, players, BOB, DAN).status());
        assertEquals(FollowerStatus.INVITED, followers.invite(game, players, BOB, CARL).status());
        // The second invitation is refused, and the invited set still holds CARL alone.
        assertEquals(FollowerStatus.ALREADY_INVITED, followers.invite(game, players, BOB, CARL).status());
        assertEquals(Set.of(CARL), followers.invitedPlayerIds(BOB));
        // A stopped game refuses even an invitation that would otherwise report ALREADY_INVITED.
        assertEquals(FollowerStatus.GAME_NOT_RUNNING, followers.invite(new GameState(GameLifecycle.STOPPED,
                game.tyrantId(), game.vigilanteId(), 1, 0, Set.of()), players, BOB, CARL).status());
    }

    @Test
    void acceptJoinsAndAnInvitationFromAFormerVigilanteIsStale() {
        Map<UUID, PlayerState> players = players();
        followers.invite(game, players, BOB, CARL);
        followers.invite(game, players, BOB, DAN);
        FollowerResult joined = followers.accept(game, players, CARL);
        assertEquals(FollowerStatus.JOINED, joined.status());
        assertEquals(Optional.of(BOB), joined.players().get(CARL).followerOf());
        // accept returned a new map; the map passed in still shows CARL following no one.
        assertEquals(Optional.empty(), players.get(CARL).followerOf());
        // Here CARL is the Vigilante, so DAN's invitation from BOB no longer counts.
        GameState handedOver = new GameState(GameLifecycle.RUNNING, Optional.of(ALICE), Optional.of(CARL), 1, 0, Set.of());
        assertEquals(FollowerStatus.NO_INVITATION, followers.accept(handedOver, players, DAN).status());
    }

    @Test
    void dismissOnlyOwnFollowersWhileAnyFollowerMayLeave() {
        Map<UUID, PlayerState> players = players();
        followers.invite(game, players, BOB, CARL);
        // Keeps the accepted map so the later calls see CARL following BOB.
        players = followers.accept(game, players, CARL).players();
        assertEquals(FollowerStatus.NOT_FOLLOWER, followers.dismiss(game, players, BOB, DAN).status());
        assertEquals(FollowerStatus.NOT_VIGILANTE, followers.dismiss(game, players, ALICE, CARL).status());
        FollowerResult dismissed = followers.dismiss(game, players, BOB, CARL);
        assertEquals(Optional.empty(), dismissed.players().get(CARL).followerOf());
        // leave uses the map where CARL still follows, since the dismissed result was not kept.
        assertEquals(FollowerStatus.LEFT, followers.leave(game, players, CARL).status());
        assertEquals(FollowerStatus.NOT_FOLLOWER, followers.leave(game, players, DAN).status());
        // A refusal hands back the very map it was given.
        assertSame(players, followers.leave(game, players, DAN).players());
    }
}
