// Stand-in for the Bukkit API.
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiConsumer;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.EntityFactory;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;
import org.yaml.snakeyaml.Yaml;

public final class Server {
    private final File folder;
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<UUID, Player> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final ScoreboardManager scoreboardManager = new ScoreboardManager();
    private final EntityFactory entityFactory = new EntityFactory();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final PluginManager pluginManager = new PluginManager();
    private final ConsoleCommandSender console = new ConsoleCommandSender(this);
    private BiConsumer<String, String> chatListener = (name, text) -> {
    };

    public Server(File folder) {
        this.folder = folder;
        Bukkit.setServer(this);
    }

    public Collection<Player> getOnlinePlayers() {
        return players.values().stream().filter(Player::isOnline).toList();
    }

    public Player getPlayer(UUID id) {
        Player player = players.get(id);
        return player != null && player.isOnline() ? player : null;
    }

    public Player getPlayerExact(String name) {
        return getOnlinePlayers().stream().filter(player -> player.getName().equalsIgnoreCase(name))
                .findFirst().orElse(null);
    }

    public ScoreboardManager getScoreboardManager() {
        return scoreboardManager;
    }

    public EntityFactory getEntityFactory() {
        return entityFactory;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase(Locale.ROOT));
    }

    public World getWorld(String name) {
        // An unknown name creates and keeps a new world here; Bukkit returns null for a world that
        // is not loaded.
        return worlds.computeIfAbsent(name, World::new);
    }

    public List<World> getWorlds() {
        return List.copyOf(worlds.values());
    }

    public void setChatListener(BiConsumer<String, String> chatListener) {
        this.chatListener = chatListener;
    }

    public void deliver(CommandSender recipient, String text) {
        chatListener.accept(recipient.getName(), text);
    }

    public JavaPlugin loadPlugin(ClassLoader loader) throws IOException, ReflectiveOperationException {
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) {
                throw new IOException("plugin.yml is missing");
            }
            description = new Yaml().load(in);
        }
        String name = description.get("name").toString();
        Object declared = description.getOrDefault("commands", Map.of());
        ((Map<?, ?>) declared).forEach((command, properties) -> {
            Object usage = properties instanceof Map<?, ?> map ? map.get("usage") : null;
            commands.put(command.toString().toLowerCase(Locale.ROOT),
                    new PluginCommand(usage == null ? "" : usage.toString()));
        });
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.get("main").toString(), true, loader)
                .getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(folder, "plugins/" + name));
        plugin.onEnable();
        return plugin;
    }

    public Player join(String name) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        Player player = players.computeIfAbsent(id,
                key -> new Player(this, name, key, new Location(getWorld("world"), 0.5, 64, 0.5)));
        player.setOnline(true);
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    public void quit(Player player) {
        pluginManager.callEvent(new PlayerQuitEvent(player));
        player.setOnline(false);
    }

    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] words = line.trim().replaceFirst("^/", "").split("\\s+");
        PluginCommand command = getPluginCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command.");
            return false;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public void tick(long ticks) {
        for (long tick = 0; tick < ticks; tick++) {
            for (Player player : getOnlinePlayers()) {
                for (PotionEffect effect : player.getActivePotionEffects()) {
                    if (effect.getDuration() <= 1) {
                        player.removePotionEffect(effect.getType());
                    } else {
                        player.addPotionEffect(effect.withDuration(effect.getDuration() - 1));
                    }
                }
            }
            scheduler.tick();
        }
    }
}
