package games.dmg.spigottyrant;

import java.util.List;

import org.bukkit.entity.Player;

/** Lets a player's captured mobs out; those that cannot come out now stay for a later run. */
public final class CapturedMobCustodyRelease {
    private final CapturedMobSpawner spawner;

    public CapturedMobCustodyRelease(CapturedMobSpawner spawner) {
        this.spawner = spawner;
    }

    /**
     * Keeps the mobs whose spawn returned false, in their order; the new state is returned for the
     * caller to store.
     */
    public PlayerState releaseAll(Player player, PlayerState state) {
        List<CapturedMob> kept = state.capturedMobs().stream()
                .filter(mob -> !spawner.spawn(player, mob))
                .toList();
        return state.withCapturedMobs(kept);
    }
}
