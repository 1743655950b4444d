// Stand-in for the Bukkit API.
package org.bukkit;

import java.util.Locale;

public enum Material {
    AIR, COMPASS, DIRT, FISHING_ROD, NETHER_STAR, PAPER, STICK;

    public static Material matchMaterial(String name) {
        // Null throws NullPointerException here; Bukkit throws IllegalArgumentException.
        String key = name.trim().toUpperCase(Locale.ROOT).replaceFirst("^MINECRAFT:", "").replaceAll("\\s+", "_");
        for (Material material : values()) {
            if (material.name().equals(key)) {
                return material;
            }
        }
        return null;
    }
}
