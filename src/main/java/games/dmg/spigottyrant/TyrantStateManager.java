/*
 * Holds one GameState and an immutable players map, and changes them only by swapping in new
 * values through updateGame and replacePlayers. Both of those set a dirty flag when the new value
 * differs, and player, updatePlayer, store and replaceState all funnel into them. saveIfDirty
 * flattens the state into ordered maps under game and players keys and dumps them as YAML. The
 * static read methods parse the same keys back, with defaults for anything absent. Changes stay in
 * memory until a caller runs saveIfDirty.
 */
package games.dmg.spigottyrant;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.UnaryOperator;
import java.util.stream.Collectors;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Holds the game and every player record, and keeps them in a YAML file: the file is read once
 * when the manager is made and written by saveIfDirty only after a change.
 */
public final class TyrantStateManager {
    /**
     * YAML location; its parent directories are created on each save.
     */
    private final Path file;
    private GameState game;
    /**
     * Never changed in place: every change swaps in a new map, so a reference handed out earlier
     * keeps its contents.
     */
    private Map<UUID, PlayerState> players;
    /**
     * Cleared only after a write succeeds, so a save that throws leaves it set for the next
     * attempt.
     */
    private boolean dirty;

    /**
     * Loads eagerly; state read from disk is not dirty, so nothing is written until something
     * changes.
     */
    public TyrantStateManager(Path file) {
        this.file = file;
        TyrantState state = read(file);
        this.game = state.game();
        this.players = state.players();
    }

    public GameState game() {
        return game;
    }

    /** An immutable copy, so callers may keep iterating while the manager changes. */
    public Map<UUID, PlayerState> players() {
        return players;
    }

    /** The player's record, made when absent; the stored name follows the player's latest one. */
    public PlayerState player(UUID playerId, String name) {
        PlayerState current = players.get(playerId);
        PlayerState updated = current == null ? PlayerState.newPlayer(playerId, name)
                : current.latestName().equals(name) ? current : current.withName(name);
        // Repeating tasks ask for every online player's record, so an unchanged one costs no copy.
        if (updated != current) {
            store(updated);
        }
        // A new or renamed record has only been stored in memory and marked dirty here, not yet
        // saved.
        return updated;
    }

    public void updatePlayer(UUID playerId, String name, UnaryOperator<PlayerState> update) {
        // The updater gets the record from player, which may already have created or renamed it;
        // an updater that returns an equal record adds no dirtiness.
        store(update.apply(player(playerId, name)));
    }

    public void updateGame(UnaryOperator<GameState> update) {
        GameState updated = update.apply(game);
        // Comparing by equals lets a no-op updater leave the flag alone, while |= keeps earlier
        // unsaved changes marked.
        dirty |= !updated.equals(game);
        game = updated;
    }

    public void replacePlayers(Map<UUID, PlayerState> replacement) {
        // Copying first keeps later changes to the caller's map out; map equality decides
        // dirtiness.
        Map<UUID, PlayerState> copy = Map.copyOf(replacement);
        dirty |= !copy.equals(players);
        players = copy;
    }

    public TyrantState snapshot() {
        return new TyrantState(game, players);
    }

    /**
     * Each half is compared separately, so replacing with an equal state marks nothing dirty.
     */
    public void replaceState(TyrantState state) {
        updateGame(current -> state.game());
        replacePlayers(state.players());
    }

    public void saveIfDirty() {
        if (!dirty) {
            return;
        }
        Map<String, Object> gameValues = new LinkedHashMap<>();
        gameValues.put("lifecycle", game.lifecycle().name());
        // An absent id leaves its key out, which read turns back into an empty Optional.
        game.tyrantId().ifPresent(id -> gameValues.put("tyrant", id.toString()));
        game.vigilanteId().ifPresent(id -> gameValues.put("vigilante", id.toString()));
        gameValues.put("tyrant-level", game.tyrantLevel());
        gameValues.put("unspent-choices", game.unspentChoices());
        gameValues.put("purchases", game.purchases().stream().map(Enum::name).toList());
        Map<String, Object> playerValues = new LinkedHashMap<>();
        // Keyed by the player id as text; read parses each key back with UUID.fromString.
        players.values().forEach(player -> playerValues.put(player.playerId().toString(), write(player)));
        try {
            // toAbsolutePath gives a bare file name such as state.yml a parent, where getParent
            // would otherwise return null.
            Files.createDirectories(file.toAbsolutePath().getParent());
            Map<String, Object> root = new LinkedHashMap<>();
            root.put("game", gameValues);
            root.put("players", playerValues);
            DumperOptions options = new DumperOptions();
            // Empty lists may be one shared instance; an owner editing the file should not meet anchors.
            options.setDereferenceAliases(true);
            // Replaces the whole file with the new dump.
            Files.writeString(file, new Yaml(options).dump(root));
        } catch (IOException exception) {
            throw new UncheckedIOException("Cannot save " + file, exception);
        }
        dirty = false;
    }

    /**
     * Copies into a HashMap to add one entry; replacePlayers then makes the immutable copy and
     * sets dirty.
     */
    private void store(PlayerState player) {
        Map<UUID, PlayerState> replacement = new HashMap<>(players);
        replacement.put(player.playerId(), player);
        replacePlayers(replacement);
    }

    private static Map<String, Object> write(PlayerState player) {
        Map<String, Object> values = new LinkedHashMap<>();
        values.put("name", player.latestName());
        // Instant.toString writes ISO-8601 text, which instant reads back with Instant.parse.
        values.put("last-login", player.lastLogin().toString());
        player.optedOutUntil().ifPresent(until -> values.put("opted-out-until", until.toString()));
        values.put("class", player.tyrantClass().name());
        player.followerOf().ifPresent(id -> values.put("follower-of", id.toString()));
        // Each cooldown is written as an ability name mapped to its end instant as text.
        values.put("cooldowns", player.cooldownEnds().entrySet().stream()
                .collect(Collectors.toMap(entry -> entry.getKey().name(), entry -> entry.getValue().toString())));
        // Sorted so that the same set always writes the same list.
        values.put("ready-ability-items", player.readyAbilityItems().stream().map(Enum::name).sorted().toList());
        // Each mob becomes a map with type and data keys, the keys read expects.
        values.put("captured-mobs", player.capturedMobs().stream()
                .map(mob -> Map.of("type", mob.entityType(), "data", mob.data())).toList());
        return values;
    }

    /** A missing file is a stopped game at level 1 with no players. */
    private static TyrantState read(Path file) {
        if (!Files.exists(file)) {
            return new TyrantState(new GameState(GameLifecycle.STOPPED, Optional.empty(), Optional.empty(), 1, 0,
                    Set.of()), Map.of());
        }
        Map<?, ?> root;
        try (Reader reader = Files.newBufferedReader(file)) {
            // An empty YAML document loads as null and becomes an empty map, so every default
            // below applies.
            root = Optional.ofNullable((Map<?, ?>) new Yaml().load(reader)).orElse(Map.of());
        } catch (IOException exception) {
            throw new UncheckedIOException("Cannot read " + file, exception);
        }
        // map turns a missing or non-map section into an empty map, so lookups in it return null.
        Map<?, ?> game = map(root.get("game"));
        // An unknown lifecycle or unlock name makes valueOf throw, so loading fails instead of
        // dropping the value.
        GameState gameState = new GameState(
                GameLifecycle.valueOf(text(game.get("lifecycle")).orElse("STOPPED")),
                text(game.get("tyrant")).map(UUID::fromString),
                text(game.get("vigilante")).map(UUID::fromString),
                number(game.get("tyrant-level"), 1),
                number(game.get("unspent-choices"), 0),
                names(game.get("purchases"), TyrantUnlock::valueOf));
        Map<UUID, PlayerState> players = new HashMap<>();
        map(root.get("players")).forEach((key, value) -> {
            // A key that is not a UUID makes fromString throw.
            UUID playerId = UUID.fromString(key.toString());
            players.put(playerId, read(playerId, map(value)));
        });
        return new TyrantState(gameState, players);
    }

    private static PlayerState read(UUID playerId, Map<?, ?> values) {
        Map<Ability, Instant> cooldowns = new EnumMap<>(Ability.class);
        // A cooldown entry with no end makes orElseThrow fail the load.
        map(values.get("cooldowns")).forEach((ability, end) ->
                cooldowns.put(Ability.valueOf(ability.toString()), instant(end).orElseThrow()));
        // Each mob needs a type; its data values are turned into text, and a missing list gives no
        // mobs.
        List<CapturedMob> mobs = values.get("captured-mobs") instanceof List<?> list
                ? list.stream().map(mob -> new CapturedMob(text(map(mob).get("type")).orElseThrow(),
                        map(map(mob).get("data")).entrySet().stream().collect(Collectors.toMap(
                                entry -> entry.getKey().toString(), entry -> entry.getValue().toString()))))
                        .toList()
                : List.of();
        // A missing name falls back to the id as text, last login to Instant.EPOCH, and class to
        // NONE.
        return new PlayerState(
                playerId,
                text(values.get("name")).orElse(playerId.toString()),
                instant(values.get("last-login")).orElse(Instant.EPOCH),
                instant(values.get("opted-out-until")),
                TyrantClass.valueOf(text(values.get("class")).orElse("NONE")),
                text(values.get("follower-of")).map(UUID::fromString),
                cooldowns,
                names(values.get("ready-ability-items"), Ability::valueOf),
                mobs);
    }

    private static Map<?, ?> map(Object value) {
        return value instanceof Map<?, ?> map ? map : Map.of();
    }

    private static Optional<String> text(Object value) {
        return Optional.ofNullable(value).map(Object::toString);
    }

    private static int number(Object value, int defaultValue) {
        // Anything but a number, such as quoted text, gives the default; a fractional value is cut
        // by intValue, so 2.9 becomes 2.
        return value instanceof Number number ? number.intValue() : defaultValue;
    }

    /** YAML reads an unquoted timestamp as a Date and a quoted one as text; both are accepted. */
    private static Optional<Instant> instant(Object value) {
        return value instanceof Date date ? Optional.of(date.toInstant()) : text(value).map(Instant::parse);
    }

    private static <T> Set<T> names(Object value, Function<String, T> parse) {
        // Duplicate names collapse into one set entry, and a non-list gives an empty set.
        return value instanceof List<?> list
                ? list.stream().map(Object::toString).map(parse).collect(Collectors.toSet())
                : Set.of();
    }
}
