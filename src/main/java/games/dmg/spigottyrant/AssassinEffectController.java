/*
 * Runs as a repeating task that keeps assassin abilities working during a running game. Each run
 * reapplies short potion effects while an ability's end time is still ahead, and grants flight
 * when the double jump is off cooldown and the player stands on solid ground. Each run reads every
 * online player's state from the state manager. Players who are not assassins in a running game go
 * through clear. grantedFlight records the flight this class handed out, so clear and clearAll
 * revoke only that flight. Effects go through EffectApplier, which defaults to potion effects and
 * can be replaced through the package-private constructor.
 */
package games.dmg.spigottyrant;

import java.time.Clock;
import java.time.Instant;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public final class AssassinEffectController implements Runnable {
    /**
     * Potion durations are in ticks, so each applied effect lasts 30 ticks and lapses unless run
     * reapplies it before then.
     */
    private static final int EFFECT_TICKS = 30;
    private final TyrantStateManager stateManager;
    private final Server server;
    private final PluginSettings settings;
    private final Clock clock;
    private final EffectApplier effectApplier;
    /**
     * Ids of players given flight by run; clear removes an id before revoking, so each grant is
     * revoked at most once.
     */
    private final Set<UUID> grantedFlight = new HashSet<>();

    public AssassinEffectController(
        TyrantStateManager stateManager,
        Server server,
        PluginSettings settings,
        Clock clock
    ) {
        this(stateManager, server, settings, clock, new BukkitEffectApplier());
    }

    AssassinEffectController(
        TyrantStateManager stateManager,
        Server server,
        PluginSettings settings,
        Clock clock,
        EffectApplier effectApplier
    ) {
        this.stateManager = Objects.requireNonNull(stateManager, "stateManager");
        this.server = Objects.requireNonNull(server, "server");
        this.settings = Objects.requireNonNull(settings, "settings");
        this.clock = Objects.requireNonNull(clock, "clock");
        this.effectApplier = Objects.requireNonNull(effectApplier, "effectApplier");
    }

    @Override
    public void run() {
        Instant now = clock.instant();
        for (Player player : server.getOnlinePlayers()) {
            PlayerState state =
                stateManager.player(player.getUniqueId(), player.getName());
            // The lifecycle is checked per player, so if the game stops, every online player is
            // cleared on the next run.
            if (
                stateManager.game().lifecycle() != GameLifecycle.RUNNING
                || state.tyrantClass() != TyrantClass.ASSASSIN
            ) {
                clear(player);
                continue;
            }
            applyWhileActive(player, state, Ability.ASSASSIN_INVISIBILITY_ACTIVE, EffectKind.INVISIBILITY, 0, false);
            applyWhileActive(player, state, Ability.ASSASSIN_SPEED_ACTIVE, EffectKind.SPEED, 0, true);
            // The configured weakness level counts from 1 while amplifiers count from 0, so level
            // 2 becomes amplifier 1.
            applyWhileActive(player, state, Ability.ASSASSIN_WEAKNESS_ACTIVE, EffectKind.WEAKNESS, settings.assassinWeaknessLevel() - 1, true);
            // A missing cooldown entry defaults to Instant.MIN, so an unused double jump counts as
            // ready, as does one whose end time equals now.
            boolean jumpReady =
                !state.cooldownEnds()
                    .getOrDefault(Ability.ASSASSIN_DOUBLE_JUMP, Instant.MIN)
                    .isAfter(now);
            // Allowing flight lets the double jump be triggered from the ground.
            if (jumpReady && isGrounded(player) && isSurvivalLike(player)) {
                // Flight is not revoked here once the jump goes on cooldown; only clear takes it
                // back.
                player.setAllowFlight(true);
                grantedFlight.add(player.getUniqueId());
            }
        }
    }

    public void clearAll() {
        server.getOnlinePlayers().forEach(this::clear);
    }

    private void applyWhileActive(
        Player player,
        PlayerState state,
        Ability ability,
        EffectKind effect,
        int amplifier,
        boolean particles
    ) {
        // An ability is active only while its stored end instant is strictly after the clock; an
        // absent entry falls back to Instant.MIN and never applies.
        if (
            state.cooldownEnds()
                .getOrDefault(ability, Instant.MIN)
                .isAfter(clock.instant())
        ) {
            effectApplier.apply(player, effect, amplifier, particles);
        }
    }

    private void clear(Player player) {
        // remove returns false for players this class never granted flight, so their flight state
        // is left alone, as is that of creative and spectator players.
        if (grantedFlight.remove(player.getUniqueId()) && isSurvivalLike(player)) {
            player.setAllowFlight(false);
            player.setFlying(false);
        }
    }

    enum EffectKind {INVISIBILITY, SPEED, WEAKNESS}

    @FunctionalInterface
    interface EffectApplier {
        void apply(
            Player player,
            EffectKind effect,
            int amplifier,
            boolean particles
        );
    }

    private static final class BukkitEffectApplier implements EffectApplier {
        @Override
        public void apply(
            Player player,
            EffectKind effect,
            int amplifier,
            boolean particles
        ) {
            // The switch covers all three EffectKind values, so adding a kind requires a new case
            // here.
            PotionEffectType type = switch (effect) {
                case INVISIBILITY -> PotionEffectType.INVISIBILITY;
                case SPEED -> PotionEffectType.SPEED;
                case WEAKNESS -> PotionEffectType.WEAKNESS;
            };
            // Arguments are type, duration, amplifier, ambient, particles and icon; the particles
            // flag is false only for invisibility, so the player stays unseen.
            player.addPotionEffect(new PotionEffect(
                type, EFFECT_TICKS, amplifier, false, particles, true));
        }
    }

    private static boolean isGrounded(Player player) {
        // Samples the block 0.1 below the feet, so a player at y 64.0 is grounded when block y 63
        // is not passable.
        return !player.getLocation()
            .clone()
            .subtract(0, 0.1, 0)
            .getBlock()
            .isPassable();
    }

    private static boolean isSurvivalLike(Player player) {
        return player.getGameMode() != GameMode.CREATIVE
            && player.getGameMode() != GameMode.SPECTATOR;
    }
}
