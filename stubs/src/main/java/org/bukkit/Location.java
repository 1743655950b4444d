// Stand-in for the Bukkit API.
package org.bukkit;

import org.bukkit.block.Block;

public final class Location {
    private final World world;
    private double x;
    private double y;
    private double z;

    public Location(World world, double x, double y, double z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() {
        return world;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public Location add(double dx, double dy, double dz) {
        x += dx;
        y += dy;
        z += dz;
        return this;
    }

    public Location subtract(double dx, double dy, double dz) {
        return add(-dx, -dy, -dz);
    }

    public Block getBlock() {
        return new Block(world, (int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public double distanceSquared(Location other) {
        // Worlds match by identity; two null worlds pass here, but Bukkit throws when either is
        // null.
        if (other.world != world) {
            throw new IllegalArgumentException("Cannot measure distance between worlds");
        }
        return (x - other.x) * (x - other.x) + (y - other.y) * (y - other.y) + (z - other.z) * (z - other.z);
    }

    @Override
    public Location clone() {
        return new Location(world, x, y, z);
    }

    @Override
    public String toString() {
        return world.getName() + " " + x + " " + y + " " + z;
    }
}
