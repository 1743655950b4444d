/*
 * Answers online-player lookups from the Bukkit server: by exact name, by UUID, or as the UUIDs of
 * every online player.
 */
package games.dmg.spigottyrant;

import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public final class BukkitOnlinePlayerDirectory implements OnlinePlayerDirectory {
    @Override
    public Player findByName(String name) {
        return Bukkit.getPlayerExact(name);
    }

    @Override
    public Player findById(UUID playerId) {
        return Bukkit.getPlayer(playerId);
    }

    @Override
    public Set<UUID> onlinePlayerIds() {
        // The returned set is unmodifiable and reflects the players online at the moment of the
        // call.
        return Bukkit.getOnlinePlayers().stream().map(Player::getUniqueId).collect(Collectors.toUnmodifiableSet());
    }
}
