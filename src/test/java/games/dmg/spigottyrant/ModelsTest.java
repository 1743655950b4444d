/*
 * Tests the pure model and policy helpers: the Tyrant and Vigilante panel models, the glow,
 * role-control-item and combat policies, and the join status lines. Each is built from fixture
 * players and one fixed instant, so every remaining time and opt-out comparison is exact.
 */
package games.dmg.spigottyrant;

import static games.dmg.spigottyrant.Fixtures.ALICE;
import static games.dmg.spigottyrant.Fixtures.BOB;
import static games.dmg.spigottyrant.Fixtures.CARL;
import static games.dmg.spigottyrant.Fixtures.DAN;
import static games.dmg.spigottyrant.Fixtures.players;
import static games.dmg.spigottyrant.Fixtures.running;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Duration;
import java.time.Instant;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class ModelsTest {
    private static final Instant NOW = Instant.parse("2026-12-12T10:00:00Z");
    /**
     * All four presence flags true; the last check below shows that turning only the fourth one
     * false drops a follower from the count.
     */
    private static final FollowerPresence NEARBY = new FollowerPresence(true, true, true, true);

    @Test
    void tyrantPanelShowsAvailabilityHoldersAndRemainingCooldown() {
        Map<UUID, PlayerState> players = players();
        players.put(CARL, players.get(CARL).withClass(TyrantClass.FIXER));
        // A cooldown 5400 seconds ahead shows as 90 minutes remaining below.
        PlayerState tyrant = players.get(ALICE).withCooldown(Ability.ROSTER_INTELLIGENCE, NOW.plusSeconds(5400));
        TyrantControlPanelModel model = TyrantControlPanelModel.create(running(Set.of(TyrantUnlock.FIXER)), tyrant,
                players, NOW);
        // TAMER is unbought and the fixture game has 2 choices, so it is available.
        assertEquals(UnlockAvailability.AVAILABLE, model.unlocks().get(TyrantUnlock.TAMER));
        assertEquals(Set.of(TyrantUnlock.FIXER), model.purchasedUnlocks());
        assertEquals("Carl", model.classHolders().get(TyrantClass.FIXER));
        // A class nobody holds is shown as Unassigned.
        assertEquals("Unassigned", model.classHolders().get(TyrantClass.TAMER));
        assertEquals(Duration.ofMinutes(90), model.intelligenceCooldown());
        // With 0 choices TAMER becomes unavailable, and ALICE's fresh record has no cooldown, so
        // it shows zero.
        GameState spent = new GameState(GameLifecycle.RUNNING, Optional.of(ALICE), Optional.empty(), 2, 0, Set.of());
        TyrantControlPanelModel noChoices = TyrantControlPanelModel.create(spent, players.get(ALICE), players, NOW);
        assertEquals(UnlockAvailability.UNAVAILABLE, noChoices.unlocks().get(TyrantUnlock.TAMER));
        assertEquals(Duration.ZERO, noChoices.intelligenceCooldown());
    }

    @Test
    void vigilantePowerCountsOnlyNearbyOptedInFollowersUpToTheCaps() {
        // Here both CARL and DAN follow BOB; in the second map only CARL does.
        Map<UUID, PlayerState> players = Fixtures.followingBob(Fixtures.followingBob(players(), CARL), DAN);
        Map<UUID, PlayerState> optedOut = Fixtures.followingBob(players(), CARL);
        // With 1 and 4 passed last, two nearby followers give strength 1 and resistance 2, which
        // is min(2, 1) and min(2, 4).
        VigilanteControlPanelModel model = VigilanteControlPanelModel.create(running(Set.of()), players, Set.of(ALICE),
                Map.of(CARL, NEARBY, DAN, NEARBY), 1, 4);
        assertEquals(List.of("Carl", "Dan"), model.followers().stream().map(VigilanteFollowerView::name).toList());
        assertEquals(Set.of("Alice"), model.pendingInvitations());
        assertEquals(2, model.nearbyEligibleFollowers());
        assertEquals(1, model.strengthLevel());
        assertEquals(2, model.resistanceLevel());
        // DAN opted out until NOW, so only CARL counts: 2 becomes 1.
        players.put(DAN, players.get(DAN).withOptedOutUntil(Optional.of(NOW)));
        assertEquals(1, VigilanteControlPanelModel.create(running(Set.of()), players, Set.of(),
                Map.of(CARL, NEARBY, DAN, NEARBY), 5, 4).nearbyEligibleFollowers());
        assertEquals(0, VigilanteControlPanelModel.create(running(Set.of()), optedOut, Set.of(),
                Map.of(CARL, new FollowerPresence(true, true, true, false)), 5, 4).nearbyEligibleFollowers());
    }

    @Test
    void policiesForGlowControlItemsAndCombat() {
        GameState game = running(Set.of());
        Map<UUID, PlayerState> players = players();
        PlayerState optedOut = players.get(DAN).withOptedOutUntil(Optional.of(NOW));
        // 1024 is 32 squared; the value exactly 1024 glows and 1025 does not.
        assertTrue(OptOutGlowPolicy.shouldGlow(game, optedOut, true, true, 1024, 32));
        assertFalse(OptOutGlowPolicy.shouldGlow(game, optedOut, true, true, 1025, 32));
        // CARL has not opted out, so he does not glow even at 0.
        assertFalse(OptOutGlowPolicy.shouldGlow(game, players.get(CARL), true, true, 0, 32));
        assertFalse(OptOutGlowPolicy.shouldGlow(game, optedOut, false, true, 0, 32));
        assertEquals(Optional.of(RoleControl.TYRANT), RoleControlItemPolicy.requiredRole(game, ALICE));
        assertEquals(Optional.of(RoleControl.VIGILANTE), RoleControlItemPolicy.requiredRole(game, BOB));
        assertEquals(Optional.empty(), RoleControlItemPolicy.requiredRole(game, CARL));
        ParticipationCombatService combat = new ParticipationCombatService();
        PlayerState assassin = players.get(CARL).withClass(TyrantClass.ASSASSIN);
        // The Tyrant hitting an opted-out player, and an opted-out player hitting the ASSASSIN,
        // are both blocked.
        assertTrue(combat.blocks(game, players.get(ALICE), optedOut));
        assertTrue(combat.blocks(game, optedOut, assassin));
        // The Vigilante hitting an opted-out player is not blocked, and nothing is blocked once
        // the game is stopped.
        assertFalse(combat.blocks(game, players.get(BOB), optedOut));
        assertFalse(combat.blocks(new GameState(GameLifecycle.STOPPED, Optional.of(ALICE), Optional.empty(), 1, 0,
                Set.of()), players.get(ALICE), optedOut));
    }

    @Test
    void statusLinesNameRolesClassCooldownsAndParticipation() {
        GameState game = running(Set.of(TyrantUnlock.TAMER));
        Map<UUID, PlayerState> players = Fixtures.followingBob(players(), CARL);
        // A cooldown that ended 5 seconds ago is shown as 0s remaining, not a negative time.
        assertEquals(List.of("Role: TYRANT. Level 1, choices 2, abilities [TAMER].",
                        "Cooldown: ROSTER_INTELLIGENCE 0s remaining."),
                PlayerStatusMessages.forJoin(game, players.get(ALICE)
                        .withCooldown(Ability.ROSTER_INTELLIGENCE, NOW.minusSeconds(5)), NOW));
        assertEquals(List.of("Role: VIGILANTE."), PlayerStatusMessages.forJoin(game, players.get(BOB), NOW));
        // DAN holds no role, so he only gets the opt-out hint.
        assertEquals(List.of("Use /tyrant optout if you do not want to participate in Tyrant events."),
                PlayerStatusMessages.forJoin(game, players.get(DAN), NOW));
        // The followed Vigilante is shown by id, not by name.
        assertEquals(List.of("Role: FOLLOWER of " + BOB + ".", "Class: TAMER.",
                        "Participation: OPTED OUT. You may use /tyrant optin at " + NOW + "."),
                PlayerStatusMessages.forJoin(game, players.get(CARL).withClass(TyrantClass.TAMER)
                        .withOptedOutUntil(Optional.of(NOW)), NOW));
    }
}
