// Stand-in for the Bukkit API.
package org.bukkit;

public enum ChatColor {
    GREEN('a'), RED('c'), GOLD('6'), YELLOW('e');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    public static String stripColor(String text) {
        // Null throws here; Bukkit returns null.
        return text.replaceAll("\u00a7.", "");
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
