/*
 * Keeps a player's class ability item in line with their stored class.
 */
package games.dmg.spigottyrant;

import org.bukkit.entity.Player;

public interface AbilityItemService {
    void recover(Player player, PlayerState state);

    void removeInvalid(Player player, PlayerState state);

    void removeAll(Player player);
}
