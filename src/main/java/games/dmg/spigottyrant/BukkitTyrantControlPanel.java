/*
 * Opens the Tyrant's control panel. It first checks that the caller is the current Tyrant. It then
 * builds a model from the game, the Tyrant's record, all player records and the current time, and
 * passes it to the renderer. Finally it records the open in the inherited session set.
 */
package games.dmg.spigottyrant;

import java.time.Clock;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public final class BukkitTyrantControlPanel extends ControlPanelSessions implements TyrantControlPanel {
    private final TyrantStateManager stateManager;
    private final Clock clock;
    private final TyrantControlPanelRenderer renderer;

    public BukkitTyrantControlPanel(TyrantStateManager stateManager, Clock clock, TyrantControlPanelRenderer renderer) {
        this.stateManager = stateManager;
        this.clock = clock;
        this.renderer = renderer;
    }

    @Override
    public void open(Player player) {
        GameState game = stateManager.game();
        // An empty tyrantId fails this check as well, so no one can open the panel while there is
        // no Tyrant.
        if (game.tyrantId().filter(player.getUniqueId()::equals).isEmpty()) {
            player.sendMessage(ChatColor.RED + "Only the Tyrant can open the Tyrant control panel.");
            return;
        }
        PlayerState tyrant = stateManager.player(player.getUniqueId(), player.getName());
        renderer.openOverview(player, TyrantControlPanelModel.create(game, tyrant, stateManager.players(),
                clock.instant()));
        // The open is marked only after rendering, so a refused open never counts as opened.
        markOpened(player.getUniqueId());
    }
}
