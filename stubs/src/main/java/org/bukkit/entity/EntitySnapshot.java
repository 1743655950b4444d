// Stand-in for the Bukkit API.
package org.bukkit.entity;

import java.util.Map;

import org.bukkit.Location;

public final class EntitySnapshot {
    private final EntityType type;
    private final Map<String, String> tags;

    public EntitySnapshot(EntityType type, Map<String, String> tags) {
        this.type = type;
        this.tags = Map.copyOf(tags);
    }

    public EntityType getEntityType() {
        return type;
    }

    public Entity createEntity(Location location) {
        Entity entity = new Entity(type, location);
        // Only CustomName is applied; Bukkit applies all stored data.
        entity.setCustomName(tags.get("CustomName"));
        location.getWorld().addEntity(entity);
        return entity;
    }
}
