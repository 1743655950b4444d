/*
 * Brings a player's captured-mob items in line with the captured mobs stored for them.
 */
package games.dmg.spigottyrant;

import org.bukkit.entity.Player;

public interface CapturedMobInventoryService {
    void reconcile(Player player, PlayerState state);
}
