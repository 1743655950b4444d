/*
 * Checks how TyrantStateManager loads and saves its YAML state file inside a JUnit temporary
 * folder. A missing file yields a default stopped game with no players. Changes made through the
 * update methods are written only when saveIfDirty runs, and a new manager reading the saved file
 * must produce an equal snapshot.
 */
package games.dmg.spigottyrant;

import static games.dmg.spigottyrant.Fixtures.ALICE;
import static games.dmg.spigottyrant.Fixtures.BOB;
import static games.dmg.spigottyrant.Fixtures.CARL;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TyrantStateManagerTest {
    @TempDir
    Path folder;

    @Test
    void aMissingFileIsAStoppedGameAndNothingIsWrittenBeforeAChange() {
        Path file = folder.resolve("data/state.yml");
        TyrantStateManager manager = new TyrantStateManager(file);
        // These are the defaults for a missing file: STOPPED, no tyrant or vigilante, level 1, no
        // unspent choices and no purchases.
        assertEquals(new GameState(GameLifecycle.STOPPED, Optional.empty(), Optional.empty(), 1, 0, Set.of()),
                manager.game());
        assertEquals(Map.of(), manager.players());
        // An update that returns the game unchanged writes nothing, so the file is still absent
        // after saveIfDirty.
        manager.updateGame(game -> game);
        manager.saveIfDirty();
        assertFalse(Files.exists(file));
    }

    @Test
    void readsTheReadmeLayoutAndReadsBackWhatItSaves() throws IOException {
        Path file = folder.resolve("state.yml");
        // The flow-style YAML gets its UUIDs from formatted. The quoted snapshot keeps its inner
        // double quotes, as the comparison below checks.
        Files.writeString(file, """
                game: {lifecycle: RUNNING, tyrant: %s, vigilante: %s, tyrant-level: 2, unspent-choices: 1, purchases: [TAMER]}
                players:
                  %s: {name: Carl, last-login: 2026-12-12T10:00:00Z, class: TAMER, follower-of: %s,
                       cooldowns: {ROSTER_INTELLIGENCE: '2026-12-13T10:00:00Z'},
                       captured-mobs: [{type: ZOMBIE, data: {snapshot: 'zombie{CustomName:"Rex"}'}}]}
                """.formatted(ALICE, BOB, CARL, BOB));
        TyrantStateManager manager = new TyrantStateManager(file);
        PlayerState carl = manager.players().get(CARL);
        assertEquals(Instant.parse("2026-12-12T10:00:00Z"), carl.lastLogin());
        assertEquals(Optional.of(BOB), carl.followerOf());
        assertEquals(List.of(new CapturedMob("ZOMBIE", Map.of("snapshot", "zombie{CustomName:\"Rex\"}"))),
                carl.capturedMobs());
        assertEquals(Set.of(TyrantUnlock.TAMER), manager.game().purchases());
        // updatePlayer takes the latest name together with the change. player(ALICE, "Alice") is
        // called for a player not in the file, and whatever it records must survive the round
        // trip.
        manager.updatePlayer(CARL, "Carlos", player -> player.withOptedOutUntil(Optional.of(Instant.EPOCH)));
        manager.player(ALICE, "Alice");
        manager.saveIfDirty();
        TyrantStateManager reread = new TyrantStateManager(file);
        // The round trip must keep everything, including the EPOCH opt-out end and the new name
        // "Carlos".
        assertEquals(manager.snapshot(), reread.snapshot());
        assertEquals("Carlos", reread.players().get(CARL).latestName());
    }
}
