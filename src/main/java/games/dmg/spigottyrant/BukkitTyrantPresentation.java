package games.dmg.spigottyrant;

import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

/** Shows the Tyrant in a gold team on the main scoreboard that holds nobody else. */
public final class BukkitTyrantPresentation implements TyrantPresentation {
    private static final String TEAM_NAME = "tyrant";

    private final TyrantStateManager stateManager;
    private final Team team;

    public BukkitTyrantPresentation(TyrantStateManager stateManager, Server server) {
        this.stateManager = stateManager;
        Scoreboard scoreboard = Objects.requireNonNull(server.getScoreboardManager(), "Scoreboard manager is unavailable")
                .getMainScoreboard();
        // A team left on the main scoreboard by an earlier enable is reused, because registering a
        // taken name throws.
        Team existing = scoreboard.getTeam(TEAM_NAME);
        team = existing == null ? scoreboard.registerNewTeam(TEAM_NAME) : existing;
        team.setColor(ChatColor.GOLD);
    }

    @Override
    public void reconcile(Optional<UUID> tyrantId) {
        // Team entries are names, so the name comes from the Tyrant's record, which also serves while they are offline.
        Optional<String> name = tyrantId.map(stateManager.players()::get).map(PlayerState::latestName);
        // Walks a copy so that removing entries does not touch the set being iterated.
        for (String entry : Set.copyOf(team.getEntries())) {
            // With no Tyrant, or no record for them, every entry is removed.
            if (name.filter(entry::equals).isEmpty()) {
                team.removeEntry(entry);
            }
        }
        name.ifPresent(team::addEntry);
    }
}
