// Stand-in for the Bukkit API.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ConfigurationSection {
    private final Map<?, ?> values;

    public ConfigurationSection(Map<?, ?> values) {
        this.values = values;
    }

    public Map<String, Object> getValues(boolean deep) {
        Map<String, Object> result = new LinkedHashMap<>();
        values.forEach((key, value) -> {
            Object entry = value instanceof Map<?, ?> map ? new ConfigurationSection(map) : value;
            result.put(key.toString(), entry);
            if (deep && entry instanceof ConfigurationSection section) {
                section.getValues(true).forEach((child, inner) -> result.put(key + "." + child, inner));
            }
        });
        return result;
    }
}
