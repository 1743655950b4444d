// Stand-in for the Bukkit API.
package org.bukkit.persistence;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.bukkit.NamespacedKey;

public final class PersistentDataContainer {
    private final Map<NamespacedKey, Object> values = new LinkedHashMap<>();

    public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) {
        values.put(key, type.getComplexType().cast(value));
    }

    public <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type) {
        Object value = values.get(key);
        // A value of another type gives null here, whereas Bukkit throws IllegalArgumentException.
        return type.getComplexType().isInstance(value) ? type.getComplexType().cast(value) : null;
    }

    public Set<NamespacedKey> getKeys() {
        return Set.copyOf(values.keySet());
    }

    public PersistentDataContainer copy() {
        PersistentDataContainer copy = new PersistentDataContainer();
        copy.values.putAll(values);
        return copy;
    }
}
