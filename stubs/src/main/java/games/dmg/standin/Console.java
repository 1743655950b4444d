// Stand-in for the Minecraft server's console: runs a plug-in jar in the Bukkit stand-in, one action a line.
package games.dmg.standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.ItemFrame;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockDispenseEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

public final class Console {
    private final Server server;

    private Console(Server server) {
        this.server = server;
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("Usage: java -jar bukkit-stand-in.jar <plug-in jar>");
            System.exit(2);
        }
        Server server = new Server(new File("."));
        server.setChatListener((name, text) -> System.out.println("[" + name + "] " + ChatColor.stripColor(text)));
        JavaPlugin plugin;
        try {
            URL jar = new File(args[0]).toURI().toURL();
            plugin = server.loadPlugin(new URLClassLoader(new URL[]{jar}, Console.class.getClassLoader()));
        } catch (Exception exception) {
            System.out.println("Could not enable " + args[0] + ": " + exception);
            System.exit(1);
            return;
        }
        System.out.println("Enabled " + plugin.getName());
        Console console = new Console(server);
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        for (String line = input.readLine(); line != null && !line.trim().equals("stop"); line = input.readLine()) {
            if (!line.isBlank() && !line.trim().startsWith("#")) {
                try {
                    console.run(line.trim().split("\\s+"));
                } catch (RuntimeException exception) {
                    System.out.println("Error: " + exception);
                }
            }
        }
        // onDisable is called directly rather than through the plugin manager, so the plugin is
        // not marked disabled and no disable event fires, unlike Bukkit's disablePlugin.
        plugin.onDisable();
        System.out.println("Disabled " + plugin.getName());
    }

    private void run(String[] words) {
        if (words.length > 1 && words[1].startsWith("/")) {
            String command = String.join(" ", Arrays.copyOfRange(words, 1, words.length));
            server.dispatchCommand(words[0].equals("console") ? server.getConsoleSender() : player(words[0]), command);
            return;
        }
        switch (words[0]) {
            case "join" -> System.out.println(words[1] + " joined with id " + server.join(words[1]).getUniqueId());
            case "quit" -> server.quit(player(words[1]));
            case "tick" -> server.tick(words.length > 1 ? Long.parseLong(words[1]) : 1);
            case "tp" -> player(words[1]).teleport(location(words, 2));
            case "kill" -> kill(player(words[1]));
            case "respawn" -> player(words[1]).setDead(false);
            case "gamemode" -> player(words[1]).setGameMode(GameMode.valueOf(words[2].toUpperCase(Locale.ROOT)));
            // Only the damage event is fired and its cancelled flag printed; no health is taken,
            // unlike a real hit on the server.
            case "hit" -> fire(new EntityDamageByEntityEvent(player(words[1]), player(words[2])));
            case "shoot" -> fire(new EntityDamageByEntityEvent(new Projectile(player(words[1])), player(words[2])));
            case "use", "drop", "pickup", "click", "drag", "hopper", "place", "dispense", "frame" -> itemAction(words);
            case "fill" -> fill(player(words[1]), Material.matchMaterial(words[2]));
            case "inv" -> inventory(player(words[1]));
            case "look" -> look(player(words[1]));
            case "team" -> team(words[2]).addEntry(player(words[1]).getName());
            case "setblock" -> setBlock(location(words, 1), words[5].equals("solid"));
            case "border" -> server.getWorld(words[1]).getWorldBorder().setSize(Double.parseDouble(words[2]));
            case "entities" -> entities();
            default -> System.out.println("Unknown action: " + words[0]);
        }
    }

    private Player player(String name) {
        return Objects.requireNonNull(server.getPlayerExact(name), name + " is not online");
    }

    private Location location(String[] words, int from) {
        return new Location(server.getWorld(words[from]), Double.parseDouble(words[from + 1]),
                Double.parseDouble(words[from + 2]), Double.parseDouble(words[from + 3]));
    }

    private <T extends Event> T fire(T event) {
        server.getPluginManager().callEvent(event);
        System.out.println("cancelled: " + event.isCancelled());
        return event;
    }

    private void itemAction(String[] words) {
        Player player = player(words[1]);
        int slot = Integer.parseInt(words[2]);
        ItemStack item = player.getInventory().getItem(slot);
        player.getInventory().setHeldItemSlot(slot);
        switch (words[0]) {
            // Every use is a right click in the air, while the real server also fires events for
            // block clicks and left clicks.
            case "use" -> fire(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, item));
            case "drop" -> {
                player.getInventory().setItem(slot, null);
                Item dropped = new Item(player.getLocation(), item);
                if (fire(new PlayerDropItemEvent(player, dropped)).isCancelled()) {
                    player.getInventory().setItem(slot, item);
                }
                System.out.println("dropped item removed: " + dropped.isDead());
            }
            case "pickup" -> {
                Item lying = new Item(player.getLocation(), item.clone());
                if (!fire(new EntityPickupItemEvent(lying)).isCancelled() && !lying.isDead()) {
                    player.getInventory().addItem(lying.getItemStack());
                }
                System.out.println("item on the ground removed: " + lying.isDead());
            }
            case "click" -> {
                String how = words.length > 3 ? words[3] : "";
                boolean key = how.equals("key");
                fire(new InventoryClickEvent(player, how.equals("other") || key ? new Inventory(27) : player.getInventory(),
                        key ? null : item, null, how.equals("shift"), key ? slot : -1));
            }
            case "drag" -> fire(new InventoryDragEvent(item, Map.of(slot, item)));
            case "hopper" -> fire(new InventoryMoveItemEvent(item));
            case "place" -> fire(new BlockPlaceEvent(item));
            case "dispense" -> fire(new BlockDispenseEvent(item));
            default -> fire(new PlayerInteractEntityEvent(player, new ItemFrame(player.getLocation()), EquipmentSlot.HAND));
        }
    }

    private void kill(Player player) {
        List<ItemStack> drops = new ArrayList<>(Arrays.stream(player.getInventory().getContents())
                .filter(Objects::nonNull).toList());
        server.getPluginManager().callEvent(new PlayerDeathEvent(drops));
        // The slots are emptied whatever the listeners did with the event, whereas Spigot keeps
        // the inventory when a listener sets keep-inventory on the death event.
        player.setDead(true);
        for (int slot = 0; slot < player.getInventory().getContents().length; slot++) {
            player.getInventory().setItem(slot, null);
        }
        System.out.println("drops: " + drops.stream().map(Console::describe).toList());
    }

    private static void fill(Player player, Material material) {
        while (player.getInventory().firstEmpty() >= 0) {
            player.getInventory().addItem(new ItemStack(Objects.requireNonNull(material, "unknown material")));
        }
    }

    private static void inventory(Player player) {
        ItemStack[] contents = player.getInventory().getContents();
        for (int slot = 0; slot < contents.length; slot++) {
            if (contents[slot] != null) {
                System.out.println("slot " + slot + ": " + describe(contents[slot]));
            }
        }
    }

    private static String describe(ItemStack item) {
        ItemMeta meta = item.getItemMeta();
        String tags = meta.getPersistentDataContainer().getKeys().stream().sorted(Comparator.comparing(Object::toString))
                .map(key -> key + "=" + meta.getPersistentDataContainer().get(key, PersistentDataType.STRING))
                .collect(Collectors.joining(", "));
        return item.getType() + (meta.getDisplayName() == null ? "" : " '" + ChatColor.stripColor(meta.getDisplayName()) + "'")
                + (tags.isEmpty() ? "" : " {" + tags + "}");
    }

    private void look(Player player) {
        Team team = server.getScoreboardManager().getMainScoreboard().getEntryTeam(player.getName());
        System.out.println(player.getName() + " at " + player.getLocation() + ", dead: " + player.isDead()
                + ", mode: " + player.getGameMode() + ", glowing: " + player.isGlowing()
                + ", team: " + (team == null ? "none" : team.getName())
                + ", allow-flight: " + player.getAllowFlight() + ", flying: " + player.isFlying()
                + ", effects: " + player.getActivePotionEffects().stream()
                .map(effect -> effect.getType() + " " + (effect.getAmplifier() + 1) + " (" + effect.getDuration() + " ticks)")
                .toList());
    }

    private Team team(String name) {
        Scoreboard scoreboard = server.getScoreboardManager().getMainScoreboard();
        return scoreboard.getTeam(name) == null ? scoreboard.registerNewTeam(name) : scoreboard.getTeam(name);
    }

    private static void setBlock(Location location, boolean solid) {
        location.getWorld().setSolid((int) Math.floor(location.getX()), (int) Math.floor(location.getY()),
                (int) Math.floor(location.getZ()), solid);
    }

    private void entities() {
        for (World world : server.getWorlds()) {
            for (Entity entity : world.getEntities()) {
                System.out.println(entity.getType() + (entity.getCustomName() == null ? "" : " '" + entity.getCustomName() + "'")
                        + " at " + entity.getLocation());
            }
        }
    }
}
