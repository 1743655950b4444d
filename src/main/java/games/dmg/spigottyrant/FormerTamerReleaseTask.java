/*
 * Periodic task that releases the captured mobs of players whose class is no longer TAMER. For
 * each stored player who holds captured mobs and is online and alive, it asks
 * CapturedMobCustodyRelease for a new state. If that state changed, the task writes it through the
 * state manager and saves. It then reconciles the inventory when an inventory service was
 * supplied.
 */
package games.dmg.spigottyrant;

import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Server;
import org.bukkit.entity.Player;

public final class FormerTamerReleaseTask implements Runnable {
    private final TyrantStateManager stateManager;
    private final Server server;
    private final CapturedMobCustodyRelease release;
    private final CapturedMobInventoryService inventory;

    /**
     * This constructor passes a null inventory, so runs skip inventory reconciliation.
     */
    public FormerTamerReleaseTask(TyrantStateManager stateManager, Server server, CapturedMobCustodyRelease release) {
        this(stateManager, server, release, null);
    }

    public FormerTamerReleaseTask(TyrantStateManager stateManager, Server server, CapturedMobCustodyRelease release,
            CapturedMobInventoryService inventory) {
        this.stateManager = stateManager;
        this.server = server;
        this.release = release;
        this.inventory = inventory;
    }

    @Override
    public void run() {
        // Indexes the online players by UUID once per run, so each stored state is matched without
        // scanning the player list.
        Map<UUID, Player> online = server.getOnlinePlayers().stream()
                .collect(Collectors.toMap(Player::getUniqueId, player -> player));
        for (PlayerState state : stateManager.players().values()) {
            if (state.tyrantClass() == TyrantClass.TAMER || state.capturedMobs().isEmpty()) continue;
            Player player = online.get(state.playerId());
            // Offline or dead players are skipped here and picked up again on a later run.
            if (player == null || player.isDead()) continue;
            PlayerState released = release.releaseAll(player, state);
            // An equal state means nothing was released, so the write and the save are skipped.
            if (released.equals(state)) continue;
            stateManager.updatePlayer(state.playerId(), state.latestName(), current -> released);
            // A save happens after each changed player, not once at the end of the run.
            stateManager.saveIfDirty();
            if (inventory != null) inventory.reconcile(player, released);
        }
    }
}
