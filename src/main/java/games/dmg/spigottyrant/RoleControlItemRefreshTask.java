/*
 * Periodic task that reconciles control items for every online player against one game snapshot
 * read at the start of the run. Each player's invalid items are removed first, then living players
 * are given any item they should have. Dead players are left for a later run after they respawn.
 */
package games.dmg.spigottyrant;

import org.bukkit.Server;
import org.bukkit.entity.Player;

public final class RoleControlItemRefreshTask implements Runnable {
    private final TyrantStateManager stateManager;
    private final RoleControlItemService items;
    private final Server server;

    public RoleControlItemRefreshTask(
            TyrantStateManager stateManager,
            RoleControlItemService items,
            Server server
    ) {
        this.stateManager = stateManager;
        this.items = items;
        this.server = server;
    }

    @Override
    public void run() {
        GameState game = stateManager.game();
        for (Player player : server.getOnlinePlayers()) {
            items.removeInvalid(player, game);
            if (!player.isDead()) {
                items.recover(player, game);
            }
        }
    }
}
