/*
 * Reports, for each tracked player, whether they are online, alive, in the vigilante's world and
 * within range of the vigilante, as an immutable map keyed by player id.
 */
package games.dmg.spigottyrant;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Server;
import org.bukkit.entity.Player;

public final class BukkitFollowerPresenceProvider implements FollowerPresenceProvider {
    private final Server server;
    private final double rangeSquared;

    public BukkitFollowerPresenceProvider(Server server, double rangeBlocks) {
        this.server = server;
        // Stored squared to compare directly with distanceSquared; a range of 16 blocks becomes
        // 256.
        this.rangeSquared = rangeBlocks * rangeBlocks;
    }

    @Override
    public Map<UUID, FollowerPresence> inspect(Player vigilante, Map<UUID, PlayerState> players) {
        Map<UUID, FollowerPresence> result = new HashMap<>();
        for (PlayerState state : players.values()) {
            Player follower = server.getPlayer(state.playerId());
            // Each flag requires the one before it, so an offline player gets all four false and a
            // player in another world is never within range.
            boolean online = follower != null && follower.isOnline();
            boolean living = online && !follower.isDead();
            boolean sameWorld = living && follower.getWorld().equals(vigilante.getWorld());
            boolean withinRange = sameWorld && follower.getLocation().distanceSquared(vigilante.getLocation()) <= rangeSquared;
            result.put(state.playerId(), new FollowerPresence(online, living, sameWorld, withinRange));
        }
        return Map.copyOf(result);
    }
}
