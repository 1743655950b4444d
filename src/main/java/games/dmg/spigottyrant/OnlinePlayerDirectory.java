package games.dmg.spigottyrant;

import java.util.Set;
import java.util.UUID;

import org.bukkit.entity.Player;

/** Looks up online players; each lookup returns null when the player is not online. */
public interface OnlinePlayerDirectory {
    Player findByName(String name);

    Player findById(UUID playerId);

    /**
     * Ids of everyone online at the moment of the call.
     */
    Set<UUID> onlinePlayerIds();
}
