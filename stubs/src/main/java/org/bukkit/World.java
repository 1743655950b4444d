// Stand-in for the Bukkit API.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.entity.Entity;

public final class World {
    private static final int GROUND_LEVEL = 64;

    private final String name;
    private final WorldBorder border = new WorldBorder();
    private final Map<List<Integer>, Boolean> solidBlocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public WorldBorder getWorldBorder() {
        return border;
    }

    public boolean isSolid(int x, int y, int z) {
        return solidBlocks.getOrDefault(List.of(x, y, z), y < GROUND_LEVEL);
    }

    public void setSolid(int x, int y, int z, boolean solid) {
        solidBlocks.put(List.of(x, y, z), solid);
    }

    public List<Entity> getEntities() {
        return List.copyOf(entities);
    }

    public void addEntity(Entity entity) {
        entities.add(entity);
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }
}
