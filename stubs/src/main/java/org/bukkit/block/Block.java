// Stand-in for the Bukkit API.
package org.bukkit.block;

import org.bukkit.World;

public final class Block {
    private final World world;
    private final int x;
    private final int y;
    private final int z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public boolean isPassable() {
        return !world.isSolid(x, y, z);
    }
}
