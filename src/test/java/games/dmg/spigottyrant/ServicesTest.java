/*
 * Exercises each game-rule service on its own against Fixtures data: a running game with a chosen
 * set of unlocks and a map of four players. The assertions treat ALICE as tyrant and BOB as
 * vigilante. Every service call takes the current state and returns a result holding a status and,
 * where something changed, a new state, which the tests pass into later calls. NOW acts as a fixed
 * clock, so cooldowns and opt-out ends are exact offsets from it.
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

import java.time.Duration;
import java.time.Instant;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class ServicesTest {
    private static final Instant NOW = Instant.parse("2026-12-12T10:00:00Z");

    @Test
    void purchasesAreRefusedToOthersTwiceAndWithoutChoices() {
        TyrantProgressionService progression = new TyrantProgressionService();
        PurchaseResult bought = progression.purchase(running(Set.of()), ALICE, TyrantUnlock.FIXER);
        assertEquals(PurchaseStatus.NOT_TYRANT, progression.purchase(bought.state(), BOB, TyrantUnlock.TAMER).status());
        assertEquals(PurchaseStatus.ALREADY_PURCHASED,
                progression.purchase(bought.state(), ALICE, TyrantUnlock.FIXER).status());
        // After FIXER and TAMER are bought, no choice is left, so the ASSASSIN purchase is
        // refused.
        GameState spent = progression.purchase(bought.state(), ALICE, TyrantUnlock.TAMER).state();
        PurchaseResult none = progression.purchase(spent, ALICE, TyrantUnlock.ASSASSIN);
        assertEquals(PurchaseStatus.NO_CHOICES, none.status());
        // A refused purchase hands back the very same state object, not a changed copy.
        assertSame(spent, none.state());
    }

    @Test
    void classesNeedTheirUnlockAnEligibleTargetAndHaveOneHolder() {
        ClassAssignmentService assignments = new ClassAssignmentService();
        GameState game = running(Set.of(TyrantUnlock.ASSASSIN));
        Map<UUID, PlayerState> players = players();
        // A non-tyrant gets NOT_TYRANT. A class whose unlock was not bought gets LOCKED, which
        // covers FIXER here and also NONE.
        assertEquals(ClassAssignmentStatus.NOT_TYRANT,
                assignments.assign(game, players, BOB, CARL, TyrantClass.ASSASSIN, NOW).status());
        assertEquals(ClassAssignmentStatus.LOCKED,
                assignments.assign(game, players, ALICE, CARL, TyrantClass.FIXER, NOW).status());
        assertEquals(ClassAssignmentStatus.LOCKED,
                assignments.assign(game, players, ALICE, CARL, TyrantClass.NONE, NOW).status());
        // BOB may not be given a class. An opt-out ending exactly at NOW still blocks assignment
        // at NOW.
        assertEquals(ClassAssignmentStatus.INELIGIBLE,
                assignments.assign(game, players, ALICE, BOB, TyrantClass.ASSASSIN, NOW).status());
        players.put(DAN, players.get(DAN).withOptedOutUntil(Optional.of(NOW)));
        assertEquals(ClassAssignmentStatus.INELIGIBLE,
                assignments.assign(game, players, ALICE, DAN, TyrantClass.ASSASSIN, NOW).status());
        // A class has one holder, so assigning ASSASSIN again gives ALREADY_ASSIGNED even when the
        // target is CARL himself.
        players.put(CARL, players.get(CARL).withClass(TyrantClass.ASSASSIN));
        assertEquals(ClassAssignmentStatus.ALREADY_ASSIGNED,
                assignments.assign(game, players, ALICE, CARL, TyrantClass.ASSASSIN, NOW).status());
        // A fresh players() map is used, so the ineligibility here comes from DAN following BOB
        // and not from his opt-out above.
        assertEquals(ClassAssignmentStatus.INELIGIBLE, assignments.assign(game, Fixtures.followingBob(players(), DAN),
                ALICE, DAN, TyrantClass.ASSASSIN, NOW).status());
    }

    @Test
    void roleHoldersMustRelinquishBeforeOptingOutAndOptInWaitsForTheEnd() {
        // The opt-out length is injected as seven days.
        ParticipationService participation = new ParticipationService(Duration.ofDays(7));
        GameState game = running(Set.of());
        Map<UUID, PlayerState> players = players();
        // A player holding a class must give it up before opting out.
        assertEquals(ParticipationStatus.MUST_RELINQUISH_ROLE,
                participation.optOut(game, players.get(CARL).withClass(TyrantClass.FIXER), NOW).status());
        PlayerState follower = Fixtures.followingBob(players, CARL).get(CARL);
        ParticipationResult out = participation.optOut(game, follower, NOW);
        // Opting out keeps the follower link and sets the end to NOW plus seven days.
        assertEquals(Optional.of(BOB), out.player().followerOf());
        assertEquals(Optional.of(NOW.plus(Duration.ofDays(7))), out.player().optedOutUntil());
        assertEquals(ParticipationStatus.ALREADY_OPTED_OUT, participation.optOut(game, out.player(), NOW).status());
        // Opt-in succeeds at exactly the end instant. A second opt-in reports ALREADY_OPTED_IN
        // even at an earlier time.
        ParticipationResult in = participation.optIn(out.player(), NOW.plus(Duration.ofDays(7)));
        assertEquals(ParticipationStatus.OPTED_IN, in.status());
        assertEquals(ParticipationStatus.ALREADY_OPTED_IN, participation.optIn(in.player(), NOW).status());
    }

    @Test
    void intelligenceCountsTheVigilanteSideAndStartsItsCooldown() {
        // The intelligence cooldown is injected as 24 hours.
        TyrantAbilityService abilities = new TyrantAbilityService(Duration.ofHours(24));
        Map<UUID, PlayerState> players = Fixtures.followingBob(players(), CARL);
        // The missing ROSTER_INTELLIGENCE unlock gives LOCKED, even for the tyrant ALICE.
        assertEquals(AbilityUseStatus.LOCKED,
                abilities.useIntelligence(running(Set.of()), players.get(ALICE), players, NOW).status());
        GameState game = running(Set.of(TyrantUnlock.ROSTER_INTELLIGENCE));
        assertEquals(AbilityUseStatus.NOT_TYRANT, abilities.useIntelligence(game, players.get(BOB), players, NOW).status());
        IntelligenceResult used = abilities.useIntelligence(game, players.get(ALICE), players, NOW);
        // With CARL following BOB, the vigilante side counts 2.
        assertEquals(2, used.memberCount());
        // The cooldown is kept on the returned tyrant, so later calls pass used.tyrant(). One hour
        // later it is still active, and exactly 24 hours later the ability activates again.
        assertEquals(AbilityUseStatus.COOLDOWN_ACTIVE,
                abilities.useIntelligence(game, used.tyrant(), players, NOW.plusSeconds(3600)).status());
        assertEquals(AbilityUseStatus.ACTIVATED,
                abilities.useIntelligence(game, used.tyrant(), players, NOW.plus(Duration.ofHours(24))).status());
    }

    @Test
    void aRelinquishedRolePassesOnlyToAnEligibleOnlinePlayer() {
        // A seeded Random makes the choice of successor repeatable from run to run.
        RoleRelinquishmentService relinquishment = new RoleRelinquishmentService(new Random(1));
        Map<UUID, PlayerState> players = players();
        players.put(CARL, players.get(CARL).withClass(TyrantClass.TAMER));
        // Every relinquish call below starts from this same state, so the results do not depend on
        // one another.
        TyrantState state = new TyrantState(running(Set.of()), players);
        Set<UUID> online = Set.of(ALICE, BOB, CARL, DAN);
        // DAN holds no role to give up.
        assertEquals(RelinquishmentStatus.NO_ROLE, relinquishment.relinquish(state, DAN, online, NOW).status());
        // With everyone online, the vigilante role passes to DAN, the one player holding no role
        // or class.
        assertEquals(Optional.of(DAN), relinquishment.relinquish(state, BOB, online, NOW).state().game().vigilanteId());
        // With DAN offline, no online player is eligible, so the tyrant slot is left empty.
        assertEquals(Optional.empty(), relinquishment.relinquish(state, ALICE, Set.of(ALICE, BOB, CARL), NOW).state()
                .game().tyrantId());
        // Giving up a class only resets CARL to NONE, and the game state comes out equal to
        // before.
        TyrantState classGone = relinquishment.relinquish(state, CARL, online, NOW).state();
        assertEquals(TyrantClass.NONE, classGone.players().get(CARL).tyrantClass());
        assertEquals(state.game(), classGone.game());
    }
}
