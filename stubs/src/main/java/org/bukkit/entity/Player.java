// Stand-in for the Bukkit API.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public final class Player extends Entity implements CommandSender {
    private final Server server;
    private final String name;
    private final UUID id;
    private final PlayerInventory inventory = new PlayerInventory();
    private final Map<PotionEffectType, PotionEffect> effects = new EnumMap<>(PotionEffectType.class);
    private final List<String> received = new ArrayList<>();
    private boolean online;
    private boolean glowing;
    private boolean allowFlight;
    private boolean flying;
    private GameMode gameMode = GameMode.SURVIVAL;

    public Player(Server server, String name, UUID id, Location location) {
        super(EntityType.PLAYER, location);
        this.server = server;
        this.name = name;
        this.id = id;
    }

    public UUID getUniqueId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void sendMessage(String message) {
        received.add(message);
        server.deliver(this, message);
    }

    public List<String> getReceivedMessages() {
        return List.copyOf(received);
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setDead(boolean dead) {
        this.dead = dead;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public boolean isGlowing() {
        return glowing;
    }

    public void setGlowing(boolean glowing) {
        this.glowing = glowing;
    }

    public boolean addPotionEffect(PotionEffect effect) {
        effects.put(effect.getType(), effect);
        return true;
    }

    public void removePotionEffect(PotionEffectType type) {
        effects.remove(type);
    }

    public Collection<PotionEffect> getActivePotionEffects() {
        return List.copyOf(effects.values());
    }

    public boolean getAllowFlight() {
        return allowFlight;
    }

    public void setAllowFlight(boolean allowFlight) {
        this.allowFlight = allowFlight;
        flying = flying && allowFlight;
    }

    public boolean isFlying() {
        return flying;
    }

    public void setFlying(boolean flying) {
        if (flying && !allowFlight) {
            throw new IllegalArgumentException("Cannot make player fly if getAllowFlight() is false");
        }
        this.flying = flying;
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode gameMode) {
        // Only stores the mode; in Bukkit, switching to creative or spectator also allows flight,
        // and switching back to survival or adventure removes it.
        this.gameMode = gameMode;
    }
}
