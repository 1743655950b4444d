// Stand-in for the Bukkit API.
package org.bukkit.scoreboard;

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

    public void setColor(ChatColor color) {
        this.color = color;
    }

    public void addEntry(String entry) {
        scoreboard.entryTeams.put(entry, this);
    }

    public boolean removeEntry(String entry) {
        return scoreboard.entryTeams.remove(entry, this);
    }
}
