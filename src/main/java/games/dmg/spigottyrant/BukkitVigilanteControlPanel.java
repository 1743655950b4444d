/*
 * Opens the Vigilante's control panel, but only for the current Vigilante. The model combines the
 * game, all player records, the players this Vigilante has invited and a presence check of each
 * player against the Vigilante. It also takes the configured strength and resistance caps. The
 * renderer shows the model, and the open is then recorded for the session.
 */
package games.dmg.spigottyrant;

import java.util.Map;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public final class BukkitVigilanteControlPanel extends ControlPanelSessions implements VigilanteControlPanel {
    private final TyrantStateManager stateManager;
    private final FollowerService followers;
    private final FollowerPresenceProvider presence;
    private final PluginSettings settings;
    private final VigilanteControlPanelRenderer renderer;

    public BukkitVigilanteControlPanel(TyrantStateManager stateManager, FollowerService followers,
                                       FollowerPresenceProvider presence, PluginSettings settings,
                                       VigilanteControlPanelRenderer renderer) {
        this.stateManager = stateManager;
        this.followers = followers;
        this.presence = presence;
        this.settings = settings;
        this.renderer = renderer;
    }

    @Override
    public void open(Player player) {
        GameState game = stateManager.game();
        // When no Vigilante is set, the empty Optional refuses every caller.
        if (game.vigilanteId().filter(player.getUniqueId()::equals).isEmpty()) {
            player.sendMessage(ChatColor.RED + "Only the Vigilante can open the Vigilante control panel.");
            return;
        }
        // One snapshot of the records feeds both the presence check and the model, so the two
        // describe the same set of players.
        Map<UUID, PlayerState> players = stateManager.players();
        renderer.openOverview(player, VigilanteControlPanelModel.create(game, players,
                followers.invitedPlayerIds(player.getUniqueId()), presence.inspect(player, players),
                settings.followerStrengthCap(), settings.followerResistanceCap()));
        markOpened(player.getUniqueId());
    }
}
