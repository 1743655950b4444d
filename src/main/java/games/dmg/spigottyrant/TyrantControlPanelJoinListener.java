/*
 * On join, starts a panel session and schedules a delayed check; on quit, ends the session. The
 * check opens the panel only if the player is still online, the game is running, the player is the
 * current Tyrant and the panel was not opened this session.
 */
package games.dmg.spigottyrant;

import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/** Opens the Tyrant control panel automatically when the assigned Tyrant joins. */
public final class TyrantControlPanelJoinListener implements Listener {
    /** Delay in server ticks between joining and opening the panel. */
    private static final long OPEN_DELAY_TICKS = 100L;

    private final TyrantStateManager stateManager;
    private final TyrantControlPanel controlPanel;
    private final DelayedTaskScheduler scheduler;

    public TyrantControlPanelJoinListener(TyrantStateManager stateManager,
                                          TyrantControlPanel controlPanel,
                                          DelayedTaskScheduler scheduler) {
        this.stateManager = stateManager;
        this.controlPanel = controlPanel;
        this.scheduler = scheduler;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        UUID playerId = player.getUniqueId();
        // Begun before the delayed task so openedThisSession covers only this login.
        controlPanel.beginSession(playerId);
        // OPEN_DELAY_TICKS is 100, five seconds at the normal 20 ticks per second.
        scheduler.schedule(() -> openIfStillTyrant(player), OPEN_DELAY_TICKS);
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        controlPanel.endSession(event.getPlayer().getUniqueId());
    }

    private void openIfStillTyrant(Player player) {
        GameState game = stateManager.game();
        // Every condition is re-read when the task runs, because the player may quit or lose the
        // role during the delay.
        if (player.isOnline()
                && game.lifecycle() == GameLifecycle.RUNNING
                && game.tyrantId().filter(player.getUniqueId()::equals).isPresent()
                && !controlPanel.openedThisSession(player.getUniqueId())) {
            controlPanel.open(player);
        }
    }
}
