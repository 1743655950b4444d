/*
 * Builds the plug-in's services when the server enables it and wires them into the two commands,
 * the event listeners and the repeating tasks. Settings are read and validated first. A single
 * TyrantStateManager, backed by state.yml in the data folder, is shared by the commands, panels,
 * listeners and tasks. On disable, the glow and assassin controllers clear their effects, and the
 * state is saved if it changed.
 */
package games.dmg.spigottyrant;

import java.time.Clock;
import java.util.Random;

import org.bukkit.Server;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/** Creates every part of the plug-in and hands it to the server. */
public final class SpigotTyrantPlugin extends JavaPlugin {
    /**
     * Kept as fields so that onDisable can reach them.
     */
    private TyrantStateManager stateManager;
    private OptOutGlowController glowController;
    private AssassinEffectController assassinEffects;

    /** A bad configuration value throws with a message naming its key, which stops the enable. */
    @Override
    public void onEnable() {
        PluginSettings settings = PluginSettingsValidator.validate(PluginSettings.from(getConfig().getValues(false)));
        Server server = getServer();
        stateManager = new TyrantStateManager(getDataFolder().toPath().resolve("state.yml"));
        // One UTC clock is shared by the Tyrant panel, the tyrant command and the assassin
        // effects, so their times agree.
        Clock clock = Clock.systemUTC();
        FollowerService followers = new FollowerService();
        OnlinePlayerDirectory onlinePlayers = new BukkitOnlinePlayerDirectory();
        RoleControlItemService roleControlItems = new BukkitRoleControlItemService(this, settings);
        // Adapts the Bukkit scheduler to a single delayed run on the main server thread, owned by
        // this plug-in.
        DelayedTaskScheduler delayed = (task, ticks) -> server.getScheduler().runTaskLater(this, task, ticks);
        TyrantControlPanel tyrantPanel = new BukkitTyrantControlPanel(stateManager, clock,
                new ChatTyrantControlPanelRenderer());
        VigilanteControlPanel vigilantePanel = new BukkitVigilanteControlPanel(stateManager, followers,
                new BukkitFollowerPresenceProvider(server, settings.followerRangeBlocks()), settings,
                new ChatVigilanteControlPanelRenderer());
        TyrantPresentation presentation = new BukkitTyrantPresentation(stateManager, server);
        // Syncs the scoreboard team with the saved Tyrant once at start, because a loaded game may
        // already have one.
        presentation.reconcile(stateManager.game().tyrantId());

        getCommand("tyrant").setExecutor(new TyrantCommand(stateManager, new TyrantProgressionService(),
                new ClassAssignmentService(), onlinePlayers, clock, new ParticipationService(settings.optOutDuration()),
                new RoleRelinquishmentService(new Random()), presentation,
                new BukkitAbilityItemService(this, settings),
                new TyrantAbilityService(settings.rosterIntelligenceCooldown()), tyrantPanel, roleControlItems));
        getCommand("vigilante").setExecutor(new VigilanteCommand(stateManager, followers, onlinePlayers,
                vigilantePanel, roleControlItems));

        glowController = new OptOutGlowController(stateManager, server, settings);
        assassinEffects = new AssassinEffectController(stateManager, server, settings, clock);
        PluginManager events = server.getPluginManager();
        // Both join listeners get the delayed scheduler so that they can open a panel some ticks
        // after a player joins.
        events.registerEvents(new TyrantControlPanelJoinListener(stateManager, tyrantPanel, delayed), this);
        events.registerEvents(new VigilanteControlPanelJoinListener(stateManager, vigilantePanel, delayed), this);
        events.registerEvents(new RoleControlItemListener(stateManager, roleControlItems, tyrantPanel,
                vigilantePanel), this);
        events.registerEvents(new ParticipationCombatListener(stateManager, new ParticipationCombatService()), this);
        // The glow controller is both a listener and a repeating task, so the same instance is
        // registered here and scheduled below.
        events.registerEvents(glowController, this);

        BukkitScheduler scheduler = server.getScheduler();
        // Assassin effects last 30 ticks, so they are renewed well before they run out.
        scheduler.runTaskTimer(this, assassinEffects, 10L, 10L);
        // The glow, control-item refresh and former-Tamer release tasks run every 20 ticks,
        // starting 20 ticks after enable.
        scheduler.runTaskTimer(this, glowController, 20L, 20L);
        scheduler.runTaskTimer(this, new RoleControlItemRefreshTask(stateManager, roleControlItems, server), 20L, 20L);
        scheduler.runTaskTimer(this, new FormerTamerReleaseTask(stateManager, server,
                new CapturedMobCustodyRelease(new BukkitCapturedMobSpawner(server, settings)),
                new BukkitCapturedMobInventoryService(this, settings)), 20L, 20L);
    }

    @Override
    public void onDisable() {
        // Clears the glow and assassin effects still on players, then writes the state only if it
        // was marked changed.
        glowController.clearAll();
        assassinEffects.clearAll();
        stateManager.saveIfDirty();
    }
}
