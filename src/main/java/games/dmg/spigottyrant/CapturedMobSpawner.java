package games.dmg.spigottyrant;

import org.bukkit.entity.Player;

/**
 * A false result leaves the mob in custody for a later try.
 */
public interface CapturedMobSpawner {
    /** Returns whether the mob came out into the world. */
    boolean spawn(Player player, CapturedMob mob);
}
