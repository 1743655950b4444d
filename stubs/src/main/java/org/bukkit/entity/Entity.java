// Stand-in for the Bukkit API.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;

public class Entity {
    private final EntityType type;
    private Location location;
    private String customName;
    protected boolean dead;

    public Entity(EntityType type, Location location) {
        this.type = type;
        this.location = location.clone();
    }

    public EntityType getType() {
        return type;
    }

    public Location getLocation() {
        return location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }

    public boolean teleport(Location destination) {
        // Teleporting always succeeds here, unlike Bukkit, which can refuse and return false.
        location = destination.clone();
        return true;
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    public boolean isDead() {
        return dead;
    }

    public void remove() {
        dead = true;
        getWorld().removeEntity(this);
    }
}
