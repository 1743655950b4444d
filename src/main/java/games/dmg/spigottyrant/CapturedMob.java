/*
 * A captured mob's entity type and data; the data map is copied into an unmodifiable map.
 */
package games.dmg.spigottyrant;

import java.util.Map;

public record CapturedMob(String entityType, Map<String, String> data) {
    public CapturedMob {
        data = Map.copyOf(data);
    }
}
