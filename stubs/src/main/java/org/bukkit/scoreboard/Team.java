// Stand-in for the Bukkit API.
package org.bukkit.scoreboard;

import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.bukkit.ChatColor;

public final class Team {
    private final Scoreboard scoreboard;
    private final String name;
    private ChatColor color;

    Team(Scoreboard scoreboard, String name) {
        this.scoreboard = scoreboard;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Any ChatColor is stored, even a format code; Bukkit accepts only colors.
     */
    public void setColor(ChatColor color) {
        this.color = color;
    }

    public Set<String> getEntries() {
        return scoreboard.entryTeams.entrySet().stream().filter(entry -> entry.getValue() == this)
                .map(Map.Entry::getKey).collect(Collectors.toSet());
    }

    public void addEntry(String entry) {
        scoreboard.entryTeams.put(entry, this);
    }

    public boolean removeEntry(String entry) {
        return scoreboard.entryTeams.remove(entry, this);
    }
}
