/*
 * Recreates a captured mob at a player's position from the serialized entity snapshot stored under
 * the "snapshot" key of its data. It returns false instead of spawning when the position, the mob
 * type or the stored data is rejected.
 */
package games.dmg.spigottyrant;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.entity.EntitySnapshot;
import org.bukkit.entity.Player;

public final class BukkitCapturedMobSpawner implements CapturedMobSpawner {
    private final Server server;
    private final PluginSettings settings;

    public BukkitCapturedMobSpawner(Server server, PluginSettings settings) {
        this.server = server;
        this.settings = settings;
    }

    @Override
    public boolean spawn(Player player, CapturedMob mob) {
        Location location = player.getLocation();
        // Ender dragons and configured denied types are refused whatever the snapshot holds.
        if (!safe(location) || "ENDER_DRAGON".equals(mob.entityType()) || settings.deniedMobTypes().contains(mob.entityType())) {
            return false;
        }
        String serialized = mob.data().get("snapshot");
        if (serialized == null || serialized.isBlank()) {
            return false;
        }
        try {
            EntitySnapshot snapshot = server.getEntityFactory().createEntitySnapshot(serialized);
            // The snapshot's own type must equal the recorded type name, so stored data cannot
            // produce a different mob than the one listed.
            if (!snapshot.getEntityType().name().equals(mob.entityType())) {
                return false;
            }
            snapshot.createEntity(location);
            return true;
        } catch (IllegalArgumentException | IllegalStateException exception) {
            return false;
        }
    }

    private static boolean safe(Location location) {
        // Requires a loaded world, passable feet and head blocks, and a position inside the world
        // border.
        return location.getWorld() != null
            && location.getBlock().isPassable()
            && location.clone().add(0, 1, 0).getBlock().isPassable()
            && location.getWorld().getWorldBorder().isInside(location);
    }
}
