// Stand-in for the Bukkit API.
package org.bukkit.entity;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class EntityFactory {
    private static final Pattern SNAPSHOT = Pattern.compile("(?:minecraft:)?([a-z_]+)(?:\\{(.*)})?");
    /**
     * Only flat key:value pairs are parsed, far less than Bukkit's full entity data syntax.
     */
    private static final Pattern TAG = Pattern.compile("\\G\\s*(\\w+)\\s*:\\s*(\"[^\"]*\"|[^,\"]+?)\\s*(?:,|$)");

    public EntitySnapshot createEntitySnapshot(String input) {
        Matcher snapshot = SNAPSHOT.matcher(input.trim());
        if (!snapshot.matches()) {
            throw new IllegalArgumentException("Malformed entity snapshot: " + input);
        }
        EntityType type = EntityType.valueOf(snapshot.group(1).toUpperCase(Locale.ROOT));
        if (type == EntityType.PLAYER) {
            throw new IllegalArgumentException("Players cannot be summoned");
        }
        Map<String, String> tags = new HashMap<>();
        String body = snapshot.group(2) == null ? "" : snapshot.group(2);
        Matcher tag = TAG.matcher(body);
        int end = 0;
        while (end < body.length() && tag.find()) {
            tags.put(tag.group(1), tag.group(2).replaceAll("^\"|\"$", ""));
            end = tag.end();
        }
        if (end < body.length()) {
            throw new IllegalArgumentException("Malformed entity tags: " + input);
        }
        return new EntitySnapshot(type, tags);
    }
}
