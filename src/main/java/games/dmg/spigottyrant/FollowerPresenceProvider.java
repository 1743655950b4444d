/*
 * Reports how each player record stands in presence relative to the Vigilante.
 */
package games.dmg.spigottyrant;

import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;

public interface FollowerPresenceProvider {
    Map<UUID, FollowerPresence> inspect(Player vigilante, Map<UUID, PlayerState> players);
}
