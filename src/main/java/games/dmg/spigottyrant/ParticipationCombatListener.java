/*
 * Cancels player-on-player damage that ParticipationCombatService forbids between opted-out
 * players and the tyrant side, and tells the attacker why. A hit counts when it comes directly
 * from a player or from a projectile a player shot. Other damage reaches the target unchanged, and
 * so does damage to non-player entities.
 */
package games.dmg.spigottyrant;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

public final class ParticipationCombatListener implements Listener {
    public static final String OPTED_OUT_MESSAGE =
            "That player has chosen not to take part in the Tyrant event.";

    private final TyrantStateManager stateManager;
    private final ParticipationCombatService combat;

    public ParticipationCombatListener(TyrantStateManager stateManager, ParticipationCombatService combat) {
        this.stateManager = stateManager;
        this.combat = combat;
    }

    /**
     * HIGHEST priority with ignoreCancelled makes this handler run late and skip events that are
     * already cancelled. MONITOR listeners still see the cancellation.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onDamage(EntityDamageByEntityEvent event) {
        if (!(event.getEntity() instanceof Player target)) return;
        Optional<Player> attacker = attackingPlayer(event);
        if (attacker.isEmpty()) return;
        Player source = attacker.orElseThrow();
        Map<UUID, PlayerState> players = stateManager.players();
        // A player with no stored state is judged by the state PlayerState.newPlayer builds.
        // getOrDefault builds that default on every hit, even when an entry exists.
        PlayerState attackerState = players.getOrDefault(
                source.getUniqueId(), PlayerState.newPlayer(source.getUniqueId(), source.getName()));
        PlayerState targetState = players.getOrDefault(
                target.getUniqueId(), PlayerState.newPlayer(target.getUniqueId(), target.getName()));
        if (combat.blocks(stateManager.game(), attackerState, targetState)) {
            event.setCancelled(true);
            // For projectile hits the message goes to the shooter, not to the projectile.
            source.sendMessage(ChatColor.YELLOW + OPTED_OUT_MESSAGE);
        }
    }

    private static Optional<Player> attackingPlayer(EntityDamageByEntityEvent event) {
        if (event.getDamager() instanceof Player player) return Optional.of(player);
        // Projectiles whose shooter is not a player, such as those from mobs or dispensers, yield
        // no attacker, so the damage is allowed.
        if (event.getDamager() instanceof Projectile projectile && projectile.getShooter() instanceof Player shooter) {
            return Optional.of(shooter);
        }
        return Optional.empty();
    }
}
