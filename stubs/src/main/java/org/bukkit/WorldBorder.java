// Stand-in for the Bukkit API.
package org.bukkit;

public final class WorldBorder {
    private double size = 6.0E7;

    public void setSize(double size) {
        this.size = size;
    }

    public boolean isInside(Location location) {
        // Ignores border center and world.
        return Math.abs(location.getX()) <= size / 2 && Math.abs(location.getZ()) <= size / 2;
    }
}
