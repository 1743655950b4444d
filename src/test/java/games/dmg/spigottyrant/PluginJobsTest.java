/*
 * Runs the whole plug-in: each test writes a state file through TyrantStateManager, starts a
 * Server over a temporary folder and loads SpigotTyrantPlugin. It then joins players and
 * dispatches commands or fires Bukkit events. It checks chat lines, inventories, teams, effects
 * and the state file. said and received slice each player's message list, so an assertion sees
 * only the lines sent since a given point. saved reloads from disk through a fresh manager, so its
 * checks pass only if the plug-in actually saved.
 */
package games.dmg.spigottyrant;

import static games.dmg.spigottyrant.Fixtures.ALICE;
import static games.dmg.spigottyrant.Fixtures.BOB;
import static games.dmg.spigottyrant.Fixtures.CARL;
import static games.dmg.spigottyrant.Fixtures.DAN;
import static games.dmg.spigottyrant.Fixtures.players;
import static games.dmg.spigottyrant.Fixtures.running;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Server;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scoreboard.Team;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each job through the plug-in as enabled in the stand-in server; Alice is the Tyrant and Bob the Vigilante. */
class PluginJobsTest {
    /**
     * ASSASSIN and roster intelligence start bought, so those are usable at once, while FIXER and
     * TAMER stay open for the buy and lock checks.
     */
    private static final Set<TyrantUnlock> PURCHASES = Set.of(TyrantUnlock.ASSASSIN, TyrantUnlock.ROSTER_INTELLIGENCE);

    /**
     * A new folder for each test, so every test starts from its own state file.
     */
    @TempDir
    Path folder;
    private Server server;
    private SpigotTyrantPlugin plugin;

    /**
     * The state file must be written before the plug-in loads so that it is read on enable; the
     * configuration test relies on this method throwing.
     */
    private void start(Map<UUID, PlayerState> players) throws Exception {
        TyrantStateManager state = new TyrantStateManager(stateFile());
        // A new manager over a missing file holds a stopped game, so this running state differs
        // and saveIfDirty really writes.
        state.replaceState(new TyrantState(running(PURCHASES), players));
        state.saveIfDirty();
        server = new Server(folder.toFile());
        plugin = (SpigotTyrantPlugin) server.loadPlugin(getClass().getClassLoader());
    }

    private Path stateFile() {
        // config.yml sits beside this file, in the same plug-in folder.
        return folder.resolve("plugins/SpigotTyrant/state.yml");
    }

    private TyrantState saved() {
        // A fresh manager reads the file again, so only what the plug-in saved is seen.
        return new TyrantStateManager(stateFile()).snapshot();
    }

    /** What the player receives while the server runs the command, without colour codes. */
    private List<String> said(Player player, String command) {
        // Counts the messages so far, so only lines sent by this command are returned.
        int seen = player.getReceivedMessages().size();
        server.dispatchCommand(player, command);
        return received(player, seen);
    }

    private static List<String> received(Player player, int seen) {
        List<String> all = player.getReceivedMessages();
        // toList copies the sliced lines, so later messages do not change the returned list.
        return all.subList(seen, all.size()).stream().map(ChatColor::stripColor).toList();
    }

    private static Map<UUID, PlayerState> danOptedOut() {
        Map<UUID, PlayerState> players = players();
        // Opted out for an hour past the real current time, since these tests compare against
        // Instant.now.
        players.put(DAN, players.get(DAN).withOptedOutUntil(Optional.of(Instant.now().plusSeconds(3600))));
        return players;
    }

    private <T extends Event> T call(T event) {
        server.getPluginManager().callEvent(event);
        // Returning the event lets a test read isCancelled or the drops after every handler ran.
        return event;
    }

    private static ItemStack controlItem(Player player) {
        // Role control items are recognised by their material alone: a nether star or a compass;
        // null when there is none.
        return Arrays.stream(player.getInventory().getContents()).filter(Objects::nonNull)
                .filter(item -> item.getType() == Material.NETHER_STAR || item.getType() == Material.COMPASS)
                .findFirst().orElse(null);
    }

    private static List<String> itemNames(Player player) {
        return Arrays.stream(player.getInventory().getContents()).filter(Objects::nonNull)
                .map(item -> ChatColor.stripColor(item.getItemMeta().getDisplayName())).toList();
    }

    private String team(String name) {
        // The name of the player's team on the main scoreboard, or none.
        return Optional.ofNullable(server.getScoreboardManager().getMainScoreboard().getEntryTeam(name))
                .map(Team::getName).orElse("none");
    }

    @Test
    void tyrantMenuStatusAndChoices() throws Exception {
        start(players());
        Player alice = server.join("Alice");
        // Level 1 and 2 choices come from the running fixture; the two bought unlocks show as
        // PURCHASED, and no cooldown means ready.
        assertEquals(List.of("Tyrant level 1, unlock choices: 2", "[PURCHASED] ASSASSIN", "[AVAILABLE] FIXER",
                "[AVAILABLE] TAMER", "[PURCHASED] ROSTER_INTELLIGENCE", "ASSASSIN: Unassigned", "FIXER: Unassigned",
                "TAMER: Unassigned", "Roster intelligence: ready"), said(alice, "/tyrant menu"));
        assertEquals(List.of("Role: TYRANT. Level 1, choices 2, abilities [ASSASSIN, ROSTER_INTELLIGENCE]."),
                said(alice, "/tyrant status"));
        Player carl = server.join("Carl");
        // The bare command opens the panel, and anyone but the Tyrant is refused.
        assertEquals(List.of("Only the Tyrant can open the Tyrant control panel."), said(carl, "/tyrant"));
        // The third choices line is FIXER, after the header and ASSASSIN; it shows LOCKED for a
        // non-Tyrant and AVAILABLE for the Tyrant.
        assertEquals("[LOCKED] FIXER", said(carl, "/tyrant choices").get(2));
        assertEquals("[AVAILABLE] FIXER", said(alice, "/tyrant choices").get(2));
        // An unknown subcommand prints the usage line.
        assertEquals(List.of("Usage: /tyrant <menu|status|choices|buy|assign|item|intelligence|optout|optin"
                + "|relinquish confirm>"), said(carl, "/tyrant dance"));
    }

    @Test
    void buyingSpendsAChoiceAndIsSaved() throws Exception {
        start(players());
        Player alice = server.join("Alice");
        // Unlock names are matched regardless of case, so the upper-case repeat is refused as
        // already purchased.
        assertEquals(List.of("Purchased TAMER."), said(alice, "/tyrant buy tamer"));
        assertEquals(List.of("Could not purchase TAMER: already purchased"), said(alice, "/tyrant buy TAMER"));
        assertEquals(List.of("Unknown unlock. Use /tyrant choices."), said(alice, "/tyrant buy dragon"));
        // 2 − 1 = 1 choice is left, read back from disk.
        assertEquals(1, saved().game().unspentChoices());
        assertTrue(saved().game().purchases().contains(TyrantUnlock.TAMER));
    }

    @Test
    void assigningAClassMovesItFromItsPreviousHolder() throws Exception {
        start(players());
        Player alice = server.join("Alice");
        Player carl = server.join("Carl");
        Player dan = server.join("Dan");
        // FIXER was not bought, so it cannot be assigned.
        assertEquals(List.of("Could not assign FIXER: locked"), said(alice, "/tyrant assign fixer Carl"));
        assertEquals(List.of("That player must be online."), said(alice, "/tyrant assign assassin Erin"));
        // Player names are matched regardless of case.
        assertEquals(List.of("Assigned ASSASSIN to Carl."), said(alice, "/tyrant assign assassin carl"));
        assertEquals(List.of("Assigned ASSASSIN to Dan."), said(alice, "/tyrant assign assassin Dan"));
        // Assigning ASSASSIN to DAN took it from CARL, so CARL got both lines and lost the class
        // item.
        assertEquals(List.of("You are now the ASSASSIN.", "You are no longer the ASSASSIN."),
                received(carl, 0));
        assertEquals(List.of("You are now the ASSASSIN."), received(dan, 0));
        assertEquals(List.of("Assassin Cloak"), itemNames(dan));
        assertEquals(List.of(), itemNames(carl));
        assertEquals(TyrantClass.ASSASSIN, saved().players().get(DAN).tyrantClass());
        assertEquals(TyrantClass.NONE, saved().players().get(CARL).tyrantClass());
    }

    @Test
    void intelligenceCountsTheVigilanteSideOncePerCooldown() throws Exception {
        // DAN follows BOB.
        start(Fixtures.followingBob(players(), DAN));
        Player alice = server.join("Alice");
        // 1 Vigilante + 1 follower = 2.
        assertEquals(List.of("Vigilante-side members: 2."), said(alice, "/tyrant intelligence"));
        // An immediate second use meets the new cooldown.
        assertEquals(List.of("Intelligence unavailable: cooldown active."), said(alice, "/tyrant intelligence"));
        assertTrue(saved().players().get(ALICE).cooldownEnds().get(Ability.ROSTER_INTELLIGENCE).isAfter(Instant.now()));
    }

    @Test
    void optingOutLastsItsDurationAndRoleHoldersMustRelinquishFirst() throws Exception {
        start(players());
        Player dan = server.join("Dan");
        assertEquals(List.of("Participation: opted out."), said(dan, "/tyrant optout"));
        Instant until = saved().players().get(DAN).optedOutUntil().orElseThrow();
        // 7 days is 604800 seconds; the 60 seconds of slack cover the time the test takes to run.
        assertTrue(until.isAfter(Instant.now().plusSeconds(7 * 86400 - 60)));
        // Opting in before the end is refused, and the end time is named.
        assertEquals(List.of("You may opt in at " + until + "."), said(dan, "/tyrant optin"));
        // BOB is the Vigilante, so he must relinquish before opting out.
        assertEquals(List.of("Use /tyrant relinquish confirm before opting out."),
                said(server.join("Bob"), "/tyrant optout"));
    }

    @Test
    void relinquishingPassesTheRoleAndItsControlItem() throws Exception {
        start(players());
        Player alice = server.join("Alice");
        Player carl = server.join("Carl");
        assertEquals("tyrant", team("Alice"));
        assertEquals(List.of("Relinquishing rerolls your role. Use /tyrant relinquish confirm."),
                said(alice, "/tyrant relinquish"));
        assertEquals(List.of("Relinquishment: relinquished."), said(alice, "/tyrant relinquish confirm"));
        // With only ALICE and CARL online, the Tyrant role went to CARL.
        assertEquals(Optional.of(CARL), saved().game().tyrantId());
        assertEquals(List.of("none", "tyrant"), List.of(team("Alice"), team("Carl")));
        // 20 ticks pass before the control items are checked.
        server.tick(20);
        assertNull(controlItem(alice));
        assertEquals(Material.NETHER_STAR, controlItem(carl).getType());
        // A second confirm finds ALICE holding no role.
        assertEquals(List.of("Relinquishment: no role."), said(alice, "/tyrant relinquish confirm"));
    }

    @Test
    void theConsoleIsRefused() throws Exception {
        start(players());
        // The console is refused for both commands.
        server.dispatchCommand(server.getConsoleSender(), "tyrant status");
        server.dispatchCommand(server.getConsoleSender(), "vigilante");
        assertEquals(List.of("This command must be used by a player.", "This command must be used by a player."),
                server.getConsoleSender().getReceivedMessages());
    }

    @Test
    void vigilanteMenuShowsFollowersInvitationsAndPower() throws Exception {
        start(Fixtures.followingBob(players(), DAN));
        Player bob = server.join("Bob");
        server.join("Dan");
        server.join("Carl");
        said(bob, "/vigilante invite Carl");
        // DAN follows and CARL is only invited; one nearby follower gives strength 1 and
        // resistance 1.
        assertEquals(List.of("Vigilante followers: 1", "Dan: nearby", "Pending invitations: Carl",
                "Nearby followers: 1. Strength 1/5, resistance 1/4."), said(bob, "/vigilante menu"));
        assertEquals(List.of("Only the Vigilante can open the Vigilante control panel."),
                said(server.join("Alice"), "/vigilante"));
    }

    @Test
    void followersAreInvitedAcceptDismissedAndLeave() throws Exception {
        start(players());
        Player bob = server.join("Bob");
        Player carl = server.join("Carl");
        assertEquals(List.of("Follower action: invited."), said(bob, "/vigilante invite Carl"));
        // CARL's first line is the invitation notice.
        assertEquals(List.of("Bob invited you to become a Follower. Use /vigilante accept."), received(carl, 0));
        assertEquals(List.of("Follower action: joined."), said(carl, "/vigilante accept"));
        assertEquals(Optional.of(BOB), saved().players().get(CARL).followerOf());
        assertEquals(List.of("Follower action: dismissed."), said(bob, "/vigilante dismiss Carl"));
        // Index 2 comes after the invitation and CARL's own joined reply.
        assertEquals("You are no longer a Follower.", received(carl, 0).get(2));
        said(bob, "/vigilante invite Carl");
        said(carl, "/vigilante accept");
        assertEquals(List.of("Follower action: left."), said(carl, "/vigilante leave"));
        assertEquals(Optional.empty(), saved().players().get(CARL).followerOf());
        // An unknown or offline name is refused.
        assertEquals(List.of("That player must be online."), said(bob, "/vigilante invite Erin"));
    }

    @Test
    void panelsOpenHundredTicksAfterJoiningUnlessOpenedAlready() throws Exception {
        start(players());
        Player alice = server.join("Alice");
        Player bob = server.join("Bob");
        // BOB opens his panel himself, so the later automatic opening must not repeat it.
        said(bob, "/vigilante");
        // 99 ticks show nothing; the 100th opens ALICE's panel.
        server.tick(99);
        assertEquals(0, alice.getReceivedMessages().size());
        server.tick(1);
        assertEquals("Tyrant level 1, unlock choices: 2", received(alice, 0).get(0));
        // BOB's panel header appears once.
        assertEquals(1, received(bob, 0).stream().filter(line -> line.startsWith("Vigilante followers")).count());
    }

    @Test
    void itemCommandsGiveBackMissingControlAndClassItems() throws Exception {
        Map<UUID, PlayerState> players = players();
        players.put(CARL, players.get(CARL).withClass(TyrantClass.FIXER));
        start(players);
        Player alice = server.join("Alice");
        Player bob = server.join("Bob");
        Player carl = server.join("Carl");
        // CARL holds FIXER and gets its item back.
        said(carl, "/tyrant item");
        assertEquals(List.of("Fixer's Wrench"), itemNames(carl));
        // Slot 0 holds the control item given on join; clearing it lets the item commands restore
        // it.
        alice.getInventory().setItem(0, null);
        bob.getInventory().setItem(0, null);
        said(alice, "/tyrant item");
        assertEquals(List.of("Recovered the missing Vigilante control item if it could fit."), said(bob, "/vigilante item"));
        // The restored Tyrant item keeps its gold name.
        assertEquals(ChatColor.GOLD + "Tyrant Control", controlItem(alice).getItemMeta().getDisplayName());
        assertEquals(Material.COMPASS, controlItem(bob).getType());
    }

    @Test
    void controlItemIsGivenOnJoinOpensItsPanelAndStaysBound() throws Exception {
        start(players());
        Player alice = server.join("Alice");
        ItemStack item = controlItem(alice);
        // Right-clicking the control item is cancelled and opens the Tyrant panel.
        assertTrue(call(new PlayerInteractEvent(alice, Action.RIGHT_CLICK_AIR, item)).isCancelled());
        assertEquals("Tyrant level 1, unlock choices: 2", received(alice, 0).get(0));
        Item dropped = new Item(alice.getLocation(), item);
        call(new PlayerDropItemEvent(alice, dropped));
        // A dropped control item is removed from the world.
        assertTrue(dropped.isDead());
        // The first three clicks are cancelled; only the last one, in ALICE's own inventory with
        // false and −1, is allowed.
        assertTrue(call(new InventoryClickEvent(alice, alice.getInventory(), item, null, true, -1)).isCancelled());
        assertTrue(call(new InventoryClickEvent(alice, new Inventory(27), item, null, false, -1)).isCancelled());
        assertTrue(call(new InventoryClickEvent(alice, new Inventory(27), null, null, false, 0)).isCancelled());
        assertFalse(call(new InventoryClickEvent(alice, alice.getInventory(), item, null, false, -1)).isCancelled());
        ItemStack dirt = new ItemStack(Material.DIRT);
        // On death the control item is removed from the drops, while other items stay.
        List<ItemStack> drops = call(new PlayerDeathEvent(new ArrayList<>(List.of(item, dirt)))).getDrops();
        assertEquals(List.of(dirt), drops);
        Player carl = server.join("Carl");
        // ALICE's item is rejected when CARL uses it.
        call(new PlayerInteractEvent(carl, Action.RIGHT_CLICK_AIR, item));
        assertEquals(List.of("That role control item is no longer valid."), received(carl, 0));
    }

    @Test
    void optedOutPlayersNearTheTyrantGlowUntilOutOfRange() throws Exception {
        start(danOptedOut());
        server.join("Alice");
        Player dan = server.join("Dan");
        // 20 ticks let the glow update run.
        server.tick(20);
        assertTrue(dan.isGlowing());
        // The glowing opted-out player is put in the tyrant-optout team.
        assertEquals("tyrant-optout", team("Dan"));
        // Moving DAN 100 blocks away ends the glow and the team.
        dan.teleport(new Location(dan.getWorld(), 100, 64, 0));
        server.tick(20);
        assertFalse(dan.isGlowing());
        assertEquals("none", team("Dan"));
    }

    @Test
    void hitsBetweenTheTyrantSideAndOptedOutPlayersAreBlocked() throws Exception {
        start(danOptedOut());
        Player alice = server.join("Alice");
        Player dan = server.join("Dan");
        assertTrue(call(new EntityDamageByEntityEvent(alice, dan)).isCancelled());
        // The first line ALICE receives is the opted-out notice.
        assertEquals(List.of(ParticipationCombatListener.OPTED_OUT_MESSAGE), received(alice, 0).subList(0, 1));
        // A projectile shot by DAN at ALICE is blocked as well.
        assertTrue(call(new EntityDamageByEntityEvent(new Projectile(dan), alice)).isCancelled());
        // The Vigilante may hit an opted-out player.
        assertFalse(call(new EntityDamageByEntityEvent(server.join("Bob"), dan)).isCancelled());
    }

    @Test
    void anActiveAssassinHasItsEffectsAndDoubleJumpUntilDisabled() throws Exception {
        Map<UUID, PlayerState> players = players();
        // A cooldown for ASSASSIN_SPEED_ACTIVE that ends in the future leaves the speed active.
        players.put(CARL, players.get(CARL).withClass(TyrantClass.ASSASSIN)
                .withCooldown(Ability.ASSASSIN_SPEED_ACTIVE, Instant.now().plusSeconds(3600)));
        start(players);
        Player carl = server.join("Carl");
        server.tick(10);
        // After 10 ticks CARL has only speed and is allowed to fly.
        assertEquals(List.of(PotionEffectType.SPEED),
                carl.getActivePotionEffects().stream().map(PotionEffect::getType).toList());
        assertTrue(carl.getAllowFlight());
        // Disabling the plug-in takes the flight back.
        plugin.onDisable();
        assertFalse(carl.getAllowFlight());
    }

    @Test
    void aFormerTamersCapturedMobsAreReleasedUnlessDenied() throws Exception {
        CapturedMob rex = new CapturedMob("ZOMBIE", Map.of("snapshot", "zombie{CustomName:\"Rex\"}"));
        CapturedMob dragon = new CapturedMob("ENDER_DRAGON", Map.of("snapshot", "minecraft:ender_dragon"));
        Map<UUID, PlayerState> players = players();
        // CARL holds no class but still has two captured mobs on record.
        players.put(CARL, players.get(CARL).withCapturedMobs(List.of(rex, dragon)));
        start(players);
        Player carl = server.join("Carl");
        ItemStack zombieItem = new ItemStack(Material.PAPER);
        ItemMeta meta = zombieItem.getItemMeta();
        // The item is tagged with the captured-mob key on the ZOMBIE type.
        meta.getPersistentDataContainer().set(new NamespacedKey(plugin, "captured-mob"), PersistentDataType.STRING, "ZOMBIE");
        zombieItem.setItemMeta(meta);
        carl.getInventory().addItem(zombieItem);
        server.tick(20);
        // After 20 ticks, one item named Captured Mob remains.
        assertEquals(List.of("Captured Mob"), itemNames(carl));
        List<Entity> mobs = carl.getWorld().getEntities();
        // The zombie named Rex is the only entity in the world.
        assertEquals(1, mobs.size());
        assertEquals("Rex", mobs.get(0).getCustomName());
        // The dragon stays on CARL's saved record.
        assertEquals(List.of(dragon), saved().players().get(CARL).capturedMobs());
    }

    @Test
    void aBadConfigurationRefusesToEnable() throws Exception {
        Files.createDirectories(stateFile().getParent());
        // A negative follower range in config.yml.
        Files.writeString(stateFile().resolveSibling("config.yml"), "follower-range-blocks: -3\n");
        // Loading the plug-in throws, and start passes the error on.
        IllegalArgumentException error = assertThrows(IllegalArgumentException.class, () -> start(players()));
        assertEquals("follower-range-blocks must be positive and finite", error.getMessage());
    }
}
