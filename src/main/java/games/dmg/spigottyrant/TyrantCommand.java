/*
 * Runs the /tyrant command for players: onCommand picks a subcommand by its first argument and the
 * exact argument count, then hands off to one private handler. Handlers read the game and player
 * records from the shared TyrantStateManager and pass them, with the clock's current instant, to a
 * service that returns a status and new state. They then write that state back, call saveIfDirty
 * when the status reports success, and message the sender. Depending on the constructor, the
 * relinquishment, presentation, ability item and role control item collaborators can be null, and
 * the handlers that use them check for that first.
 */
package games.dmg.spigottyrant;

import java.time.Clock;
import java.time.Duration;
import java.util.Locale;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class TyrantCommand implements CommandExecutor {
    private final TyrantStateManager stateManager;
    private final TyrantProgressionService progression;
    private final ClassAssignmentService assignments;
    private final OnlinePlayerDirectory onlinePlayers;
    /**
     * Source of every timestamp the handlers pass to services, so a fixed clock makes
     * time-dependent results repeatable.
     */
    private final Clock clock;
    private final ParticipationService participation;
    /**
     * Null when built by the shorter public constructors; relinquish then reports the feature as
     * unavailable.
     */
    private final RoleRelinquishmentService relinquishment;
    private final TyrantPresentation presentation;
    /**
     * May be null; assign then skips item removal and recovery, and the item subcommand only
     * handles role control items.
     */
    private final AbilityItemService abilityItems;
    private final TyrantAbilityService tyrantAbilities;
    private final TyrantControlPanel controlPanel;
    /**
     * May be null, in which case the Tyrant's role control item is never recovered.
     */
    private final RoleControlItemService roleControlItems;

    /**
     * Uses default services, the live Bukkit player directory and a UTC clock. Through the
     * package-private constructor it also gets a seven-day participation service, a 24-hour
     * ability service and a panel that only reports it is unavailable, with no relinquishment,
     * presentation or item services.
     */
    public TyrantCommand(TyrantStateManager stateManager, TyrantProgressionService progression) {
        this(stateManager, progression, new ClassAssignmentService(),
                new BukkitOnlinePlayerDirectory(), Clock.systemUTC());
    }

    /**
     * Like the two-argument form but with a real control panel; relinquishment, presentation,
     * ability items and role control items stay null.
     */
    public TyrantCommand(TyrantStateManager stateManager, TyrantProgressionService progression,
                         TyrantControlPanel controlPanel) {
        this(stateManager, progression, new ClassAssignmentService(),
                new BukkitOnlinePlayerDirectory(), Clock.systemUTC(), new ParticipationService(Duration.ofDays(7)),
                null, null, null, new TyrantAbilityService(Duration.ofHours(24)), controlPanel, null);
    }

    /**
     * Adds role control item recovery to the previous form; relinquishment, presentation and
     * ability items stay null.
     */
    public TyrantCommand(TyrantStateManager stateManager, TyrantProgressionService progression,
                         TyrantControlPanel controlPanel, RoleControlItemService roleControlItems) {
        this(stateManager, progression, new ClassAssignmentService(), new BukkitOnlinePlayerDirectory(),
                Clock.systemUTC(), new ParticipationService(Duration.ofDays(7)), null, null, null,
                new TyrantAbilityService(Duration.ofHours(24)), controlPanel, roleControlItems);
    }

    /**
     * Package-private form taking the player directory and clock directly, with the same seven-day
     * and 24-hour defaults and the unavailable panel.
     */
    TyrantCommand(TyrantStateManager stateManager, TyrantProgressionService progression,
                  ClassAssignmentService assignments, OnlinePlayerDirectory onlinePlayers, Clock clock) {
        this(stateManager, progression, assignments, onlinePlayers, clock,
                new ParticipationService(Duration.ofDays(7)), null, null, null,
                new TyrantAbilityService(Duration.ofHours(24)), TyrantCommand::unavailablePanel, null);
    }

    /**
     * Full service set without a control panel: /tyrant and /tyrant menu only send the unavailable
     * message, and role control items are null.
     */
    public TyrantCommand(TyrantStateManager stateManager, TyrantProgressionService progression,
                         ClassAssignmentService assignments, OnlinePlayerDirectory onlinePlayers, Clock clock,
                         ParticipationService participation, RoleRelinquishmentService relinquishment,
                         TyrantPresentation presentation, AbilityItemService abilityItems,
                         TyrantAbilityService tyrantAbilities) {
        this(stateManager, progression, assignments, onlinePlayers, clock, participation, relinquishment,
                presentation, abilityItems, tyrantAbilities, TyrantCommand::unavailablePanel, null);
    }

    public TyrantCommand(TyrantStateManager stateManager, TyrantProgressionService progression,
                         ClassAssignmentService assignments, OnlinePlayerDirectory onlinePlayers, Clock clock,
                         ParticipationService participation, RoleRelinquishmentService relinquishment,
                         TyrantPresentation presentation, AbilityItemService abilityItems,
                         TyrantAbilityService tyrantAbilities, TyrantControlPanel controlPanel) {
        this(stateManager, progression, assignments, onlinePlayers, clock, participation, relinquishment,
                presentation, abilityItems, tyrantAbilities, controlPanel, null);
    }

    /**
     * Stores each collaborator as passed; nothing is checked here, so null handling rests on the
     * individual handlers.
     */
    public TyrantCommand(TyrantStateManager stateManager, TyrantProgressionService progression,
                         ClassAssignmentService assignments, OnlinePlayerDirectory onlinePlayers, Clock clock,
                         ParticipationService participation, RoleRelinquishmentService relinquishment,
                         TyrantPresentation presentation, AbilityItemService abilityItems,
                         TyrantAbilityService tyrantAbilities, TyrantControlPanel controlPanel,
                         RoleControlItemService roleControlItems) {
        this.stateManager = stateManager;
        this.progression = progression;
        this.assignments = assignments;
        this.onlinePlayers = onlinePlayers;
        this.clock = clock;
        this.participation = participation;
        this.relinquishment = relinquishment;
        this.presentation = presentation;
        this.abilityItems = abilityItems;
        this.tyrantAbilities = tyrantAbilities;
        this.controlPanel = controlPanel;
        this.roleControlItems = roleControlItems;
    }

    /**
     * Returns true on every path, including the usage line, so Bukkit never falls back to the
     * usage text from the plugin description. Subcommands match case-insensitively but also by
     * argument count, so /tyrant buy without a name lands on the usage line.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] arguments) {
        // Console and other non-player senders are refused because every handler needs the sender
        // as a Player.
        if (!(sender instanceof Player player)) {
            sender.sendMessage("This command must be used by a player.");
            return true;
        }
        // && binds tighter than ||, so this reads: no arguments, or exactly one argument equal to
        // menu; /tyrant menu extra falls through to the usage line.
        if (arguments.length == 0 || arguments.length == 1 && arguments[0].equalsIgnoreCase("menu")) {
            controlPanel.open(player);
            return true;
        }
        if (arguments.length == 1 && arguments[0].equalsIgnoreCase("choices")) {
            showChoices(player);
            return true;
        }
        if (arguments.length == 2 && arguments[0].equalsIgnoreCase("buy")) {
            buy(player, arguments[1]);
            return true;
        }
        if (arguments.length == 3 && arguments[0].equalsIgnoreCase("assign")) {
            assign(player, arguments[1], arguments[2]);
            return true;
        }
        if (arguments.length == 1 && arguments[0].equalsIgnoreCase("status")) {
            showPlayerStatus(player);
            return true;
        }
        if (arguments.length == 1 && arguments[0].equalsIgnoreCase("optout")) {
            changeParticipation(player, false);
            return true;
        }
        if (arguments.length == 1 && arguments[0].equalsIgnoreCase("optin")) {
            changeParticipation(player, true);
            return true;
        }
        // Any argument count is accepted here so relinquish can itself tell the player to add
        // confirm, instead of showing the general usage.
        if (arguments.length >= 1 && arguments[0].equalsIgnoreCase("relinquish")) {
            relinquish(player, arguments);
            return true;
        }
        if (arguments.length == 1 && arguments[0].equalsIgnoreCase("item")) {
            recoverItems(player);
            return true;
        }
        if (arguments.length == 1 && arguments[0].equalsIgnoreCase("intelligence")) {
            useIntelligence(player);
            return true;
        }
        player.sendMessage(ChatColor.YELLOW
                + "Usage: /tyrant <menu|status|choices|buy|assign|item|intelligence|optout|optin|relinquish confirm>");
        return true;
    }

    /**
     * PURCHASED when bought; AVAILABLE only when the game is running, the sender is the current
     * Tyrant and at least one choice is unspent; LOCKED otherwise. A non-Tyrant therefore sees
     * every unbought unlock as LOCKED even with choices left, unlike TyrantControlPanelModel,
     * which does not check the viewer.
     */
    private void showChoices(Player player) {
        GameState state = stateManager.game();
        player.sendMessage(ChatColor.GOLD + "Tyrant unlock choices: " + state.unspentChoices());
        for (TyrantUnlock unlock : TyrantUnlock.values()) {
            String status;
            if (state.purchases().contains(unlock)) {
                status = "PURCHASED";
            } else if (state.lifecycle() == GameLifecycle.RUNNING
                    && state.tyrantId().filter(player.getUniqueId()::equals).isPresent()
                    && state.unspentChoices() > 0) {
                status = "AVAILABLE";
            } else {
                status = "LOCKED";
            }
            player.sendMessage(ChatColor.YELLOW + "[" + status + "] " + unlock.name());
        }
    }

    private void buy(Player player, String requestedUnlock) {
        TyrantUnlock unlock;
        try {
            // Locale.ROOT keeps the upper-casing independent of the server's default locale;
            // valueOf throws IllegalArgumentException for any name that is not a constant, caught
            // below.
            unlock = TyrantUnlock.valueOf(requestedUnlock.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException exception) {
            player.sendMessage(ChatColor.RED + "Unknown unlock. Use /tyrant choices.");
            return;
        }
        // One-element array carries the result out of the lambda, since a captured local must be
        // effectively final.
        PurchaseResult[] result = new PurchaseResult[1];
        // The update function returns the result's state whatever the status, so only the save
        // below depends on success.
        stateManager.updateGame(current -> {
            result[0] = progression.purchase(current, player.getUniqueId(), unlock);
            return result[0].state();
        });
        if (result[0].status() == PurchaseStatus.PURCHASED) {
            stateManager.saveIfDirty();
            player.sendMessage(ChatColor.GREEN + "Purchased " + unlock.name() + ".");
        } else {
            player.sendMessage(ChatColor.RED + "Could not purchase " + unlock.name()
                    + ": " + readable(result[0].status()));
        }
    }

    private void assign(Player tyrant, String requestedClass, String targetName) {
        TyrantClass tyrantClass;
        try {
            // Same case-insensitive parse as buy.
            tyrantClass = TyrantClass.valueOf(requestedClass.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException exception) {
            tyrant.sendMessage(ChatColor.RED + "Unknown class. Use assassin, fixer, or tamer.");
            return;
        }
        // Assignment needs the target online because its UUID and name come from the live Player.
        Player target = onlinePlayers.findByName(targetName);
        if (target == null) {
            tyrant.sendMessage(ChatColor.RED + "That player must be online.");
            return;
        }
        // Return value unused; the call comes before stateManager.players() is read, so whatever
        // record it creates or updates for the target is part of the map given to assign.
        stateManager.player(target.getUniqueId(), target.getName());
        // Works on snapshots; nothing is stored unless the status is ASSIGNED.
        ClassAssignmentResult result = assignments.assign(stateManager.game(), stateManager.players(),
                tyrant.getUniqueId(), target.getUniqueId(), tyrantClass, clock.instant());
        if (result.status() != ClassAssignmentStatus.ASSIGNED) {
            tyrant.sendMessage(ChatColor.RED + "Could not assign " + tyrantClass.name()
                    + ": " + readable(result.status()));
            return;
        }
        // Store the new player map before saving so the save includes the assignment.
        stateManager.replacePlayers(result.players());
        stateManager.saveIfDirty();
        // Only the previous holder loses items. If findById returns null, map yields an empty
        // Optional, so an offline previous holder gets neither item removal nor the message.
        result.previousHolderId().map(onlinePlayers::findById).ifPresent(previous -> {
            if (abilityItems != null) {
                abilityItems.removeAll(previous);
            }
            previous.sendMessage(ChatColor.YELLOW + "You are no longer the " + tyrantClass.name() + ".");
        });
        // Invalid items are cleared before recovery, both judged against the target's new record
        // from the result map.
        if (abilityItems != null) {
            abilityItems.removeInvalid(target, result.players().get(target.getUniqueId()));
            abilityItems.recover(target, result.players().get(target.getUniqueId()));
        }
        target.sendMessage(ChatColor.GREEN + "You are now the " + tyrantClass.name() + ".");
        tyrant.sendMessage(ChatColor.GREEN + "Assigned " + tyrantClass.name() + " to " + target.getName() + ".");
    }

    /**
     * Shows the same lines a player receives on join, built from the game, the sender's record and
     * the current instant.
     */
    private void showPlayerStatus(Player player) {
        PlayerState state = stateManager.player(player.getUniqueId(), player.getName());
        PlayerStatusMessages.forJoin(stateManager.game(), state, clock.instant()).forEach(player::sendMessage);
    }

    private void changeParticipation(Player player, boolean optIn) {
        ParticipationResult[] result = new ParticipationResult[1];
        // The update function stores whatever player the service returns; the array passes the
        // result back out, as in buy.
        stateManager.updatePlayer(player.getUniqueId(), player.getName(), current -> {
            result[0] = optIn
                    ? participation.optIn(current, clock.instant())
                    : participation.optOut(stateManager.game(), current, clock.instant());
            return result[0].player();
        });
        // Saving happens only on the two success statuses, before any message is chosen.
        if (result[0].status() == ParticipationStatus.OPTED_IN
                || result[0].status() == ParticipationStatus.OPTED_OUT) {
            stateManager.saveIfDirty();
        }
        if (result[0].status() == ParticipationStatus.MUST_RELINQUISH_ROLE) {
            player.sendMessage(ChatColor.RED + "Use /tyrant relinquish confirm before opting out.");
            return;
        }
        // A cooldown status relies on the returned player having an optedOutUntil value;
        // orElseThrow would throw NoSuchElementException otherwise.
        if (result[0].status() == ParticipationStatus.COOLDOWN_ACTIVE) {
            player.sendMessage(ChatColor.RED + "You may opt in at "
                    + result[0].player().optedOutUntil().orElseThrow() + ".");
            return;
        }
        // Remaining statuses, including both successes, go through readable, so OPTED_OUT shows as
        // opted out.
        player.sendMessage(ChatColor.YELLOW + "Participation: " + readable(result[0].status()) + ".");
    }

    /**
     * The result is computed from the sender's record and every player record; only ACTIVATED
     * stores the updated Tyrant record and saves.
     */
    private void useIntelligence(Player player) {
        PlayerState state = stateManager.player(player.getUniqueId(), player.getName());
        IntelligenceResult result = tyrantAbilities.useIntelligence(stateManager.game(), state,
                stateManager.players(), clock.instant());
        if (result.status() == AbilityUseStatus.ACTIVATED) {
            // The update function ignores current and puts result.tyrant() in its place, replacing
            // the record read a few lines above.
            stateManager.updatePlayer(player.getUniqueId(), player.getName(), current -> result.tyrant());
            stateManager.saveIfDirty();
            player.sendMessage(ChatColor.YELLOW + "Vigilante-side members: " + result.memberCount() + ".");
        } else {
            player.sendMessage(ChatColor.RED + "Intelligence unavailable: " + readable(result.status()) + ".");
        }
    }

    private void recoverItems(Player player) {
        // Refuses only when both item services are missing; with either present it recovers what
        // it can.
        if (abilityItems == null && roleControlItems == null) {
            player.sendMessage(ChatColor.RED + "Item recovery is unavailable.");
            return;
        }
        if (abilityItems != null) {
            PlayerState state = stateManager.player(player.getUniqueId(), player.getName());
            abilityItems.recover(player, state);
        }
        GameState game = stateManager.game();
        // Role control items go only to the current Tyrant; ability items are recovered for any
        // player when that service exists.
        if (roleControlItems != null && game.tyrantId().filter(player.getUniqueId()::equals).isPresent()) {
            roleControlItems.recover(player, game);
        }
        // Sent after any recovery attempt, whether or not an item was actually given back.
        player.sendMessage(ChatColor.YELLOW
                + "Recovered every currently available missing Tyrant item that could fit.");
    }

    private void relinquish(Player player, String[] arguments) {
        // Exactly two arguments ending in confirm are required, so a bare /tyrant relinquish only
        // warns that the role will be rerolled.
        if (arguments.length != 2 || !arguments[1].equalsIgnoreCase("confirm")) {
            player.sendMessage(ChatColor.RED
                    + "Relinquishing rerolls your role. Use /tyrant relinquish confirm.");
            return;
        }
        if (relinquishment == null) {
            player.sendMessage(ChatColor.RED + "Role relinquishment is unavailable.");
            return;
        }
        // The service gets a full snapshot and the online player ids and returns a complete state
        // to replace the stored one.
        RelinquishmentResult result = relinquishment.relinquish(stateManager.snapshot(), player.getUniqueId(),
                onlinePlayers.onlinePlayerIds(), clock.instant());
        if (result.status() == RelinquishmentStatus.RELINQUISHED) {
            // Game and players are swapped together before saving.
            stateManager.replaceState(result.state());
            stateManager.saveIfDirty();
            // Given the Tyrant id from the new state, so presentation follows whoever holds the
            // role afterward.
            if (presentation != null) {
                presentation.reconcile(result.state().game().tyrantId());
            }
        }
        // Reported on every path past the two checks, success or not.
        player.sendMessage(ChatColor.YELLOW + "Relinquishment: " + readable(result.status()) + ".");
    }

    /**
     * Matches TyrantControlPanel.open's signature, so TyrantCommand::unavailablePanel can act as
     * the panel in constructors without one.
     */
    private static void unavailablePanel(Player player) {
        player.sendMessage(ChatColor.RED + "The Tyrant control panel is unavailable.");
    }

    /**
     * Turns a constant name into lower-case words, e.g. MUST_RELINQUISH_ROLE becomes must
     * relinquish role.
     */
    private static String readable(Enum<?> status) {
        return status.name().toLowerCase(Locale.ROOT).replace('_', ' ');
    }
}
