/*
 * Opens the control panel for the vigilante after they join. On join it starts a panel session and
 * schedules a delayed check. The check opens the panel only if the player is still online, the
 * game is running, they are the current vigilante, and the panel has not opened this session. On
 * quit the session ends.
 */
package games.dmg.spigottyrant;

import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public final class VigilanteControlPanelJoinListener implements Listener {
	private static final long OPEN_DELAY_TICKS = 100L;

	private final TyrantStateManager stateManager;
	private final VigilanteControlPanel controlPanel;
	private final DelayedTaskScheduler scheduler;

	public VigilanteControlPanelJoinListener(TyrantStateManager stateManager, VigilanteControlPanel controlPanel, DelayedTaskScheduler scheduler) {
		this.stateManager = stateManager;
		this.controlPanel = controlPanel;
		this.scheduler = scheduler;
	}

	@EventHandler
	public void onJoin(PlayerJoinEvent event) {
		var player = event.getPlayer();
		var playerId = player.getUniqueId();
		controlPanel.beginSession(playerId);
		// The lambda keeps the Player object, so the check runs against that joined instance when
		// the delay ends.
		this.scheduler.schedule(() -> openIfStillVigilante(player), OPEN_DELAY_TICKS);
	}

	@EventHandler
	public void onQuit(PlayerQuitEvent event) {
		controlPanel.endSession(event.getPlayer().getUniqueId());
	}

	private void openIfStillVigilante(Player player) {
		var game = this.stateManager.game();
		// All conditions are rechecked when the task runs, since the player may have quit or lost
		// the vigilante role during the delay.
		if (player.isOnline()
				&& game.lifecycle() == GameLifecycle.RUNNING
				&& game.vigilanteId().filter(player.getUniqueId()::equals).isPresent()
				&& !controlPanel.openedThisSession(player.getUniqueId())) {
			controlPanel.open(player);
		}
	}
}
