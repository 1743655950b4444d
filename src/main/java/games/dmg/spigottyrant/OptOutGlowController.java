/*
 * Makes opted-out players glow green while they are within range of the tyrant. Each run checks
 * every online player against OptOutGlowPolicy. When a player enters range, the controller records
 * the player's current scoreboard team and glowing flag in managed, adds them to a green team on
 * the main scoreboard and turns glowing on. When the player leaves range, both are put back. Quit
 * events, players who vanished without one, and clearAll also restore, so managed holds the
 * players this controller has changed and not yet restored.
 */
package games.dmg.spigottyrant;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;
import org.bukkit.scoreboard.Team;

public final class OptOutGlowController implements Runnable, Listener {
    private static final String TEAM_NAME = "tyrant-optout";

    private final TyrantStateManager stateManager;
    private final Server server;
    private final PluginSettings settings;
    private final Scoreboard scoreboard;
    private final Team greenTeam;
    /**
     * The entries are keyed by UUID, and each keeps the name and prior team, so a restore can run
     * without a Player object.
     */
    private final Map<UUID, PreviousPresentation> managed = new HashMap<>();

    public OptOutGlowController(TyrantStateManager stateManager, Server server, PluginSettings settings) {
        this.stateManager = stateManager;
        this.server = server;
        this.settings = settings;
        ScoreboardManager manager = Objects.requireNonNull(server.getScoreboardManager(), "Scoreboard manager is unavailable");
        scoreboard = manager.getMainScoreboard();
        Team existing = scoreboard.getTeam(TEAM_NAME);
        // Reuses a team already registered under this name, so a second construction does not try
        // to register a duplicate.
        greenTeam = existing == null ? scoreboard.registerNewTeam(TEAM_NAME) : existing;
        greenTeam.setColor(ChatColor.GREEN);
    }

    @Override
    public void run() {
        GameState game = stateManager.game();
        Player tyrant = game.tyrantId().map(server::getPlayer).orElse(null);
        boolean tyrantAvailable = tyrant != null && !tyrant.isDead();
        Set<UUID> online = new HashSet<>();
        for (Player player : server.getOnlinePlayers()) {
            online.add(player.getUniqueId());
            PlayerState state = stateManager.players().get(player.getUniqueId());
            // When the tyrant is unavailable or the player is dead, the distance is set to
            // infinity, so the range test cannot pass.
            boolean sameWorld = tyrantAvailable && !player.isDead() && player.getWorld().equals(tyrant.getWorld());
            double distanceSquared = sameWorld ? player.getLocation().distanceSquared(tyrant.getLocation()) : Double.POSITIVE_INFINITY;
            boolean shouldGlow = state != null && OptOutGlowPolicy.shouldGlow(game, state, tyrantAvailable,
                    sameWorld, distanceSquared, settings.tyrantRangeBlocks());
            // Only changes of state act, so a player's previous presentation is captured once, on
            // entry, and not overwritten by the glow this controller applied.
            if (shouldGlow && !managed.containsKey(player.getUniqueId())) {
                apply(player);
            } else if (!shouldGlow && managed.containsKey(player.getUniqueId())) {
                restore(player.getUniqueId(), player);
            }
        }
        // Iterates over a copy because restore removes keys from managed.
        for (UUID playerId : Set.copyOf(managed.keySet())) {
            // Players who disappeared without a quit event are restored with a null player, so
            // only their team entry is reverted.
            if (!online.contains(playerId) && server.getPlayer(playerId) == null) restore(playerId, null);
        }
    }

    /**
     * MONITOR priority runs after the other handlers, while the Player object is still at hand, so
     * the glowing flag is reset too.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onQuit(PlayerQuitEvent event) {
        if (managed.containsKey(event.getPlayer().getUniqueId())) restore(event.getPlayer().getUniqueId(), event.getPlayer());
    }

    public void clearAll() {
        // A player who is offline resolves to null here, so only their team membership is undone.
        for (UUID playerId : Set.copyOf(managed.keySet())) restore(playerId, server.getPlayer(playerId));
    }

    private void apply(Player player) {
        Team previousTeam = scoreboard.getEntryTeam(player.getName());
        // A player already on the green team is stored as having no prior team, so restore does
        // not put them back into it.
        if (greenTeam.equals(previousTeam)) previousTeam = null;
        managed.put(player.getUniqueId(), new PreviousPresentation(
                player.getName(), previousTeam, player.isGlowing()));
        greenTeam.addEntry(player.getName());
        player.setGlowing(true);
    }

    private void restore(UUID playerId, Player player) {
        PreviousPresentation previous = managed.remove(playerId);
        if (previous == null) return;
        // The player leaves the green team before rejoining the former team, and the glow flag is
        // only reset when a Player object is given.
        greenTeam.removeEntry(previous.playerName());
        if (previous.team() != null) {
            try {
                previous.team().addEntry(previous.playerName());
            } catch (IllegalStateException ignored) {
                // The former team was removed while the player was opted out.
            }
        }
        if (player != null) player.setGlowing(previous.glowing());
    }

    private record PreviousPresentation(String playerName, Team team, boolean glowing) {}
}
