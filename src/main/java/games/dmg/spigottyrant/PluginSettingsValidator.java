/*
 * Checks the settings against the server's own material and entity registries, which the record
 * itself does not consult. Each ability item must name a real, non-air material, and each denied
 * mob name must be a known EntityType. The denied list must also include ENDER_DRAGON.
 */
package games.dmg.spigottyrant;

import org.bukkit.Material;
import org.bukkit.entity.EntityType;

public final class PluginSettingsValidator {
    private PluginSettingsValidator() {
    }

    /**
     * Returns the same instance it was given, so a call can wrap PluginSettings.from(...)
     * directly. The first failure throws.
     */
    public static PluginSettings validate(PluginSettings settings) {
        validateItem(settings.assassinItem(), "assassin-item");
        validateItem(settings.fixerItem(), "fixer-item");
        validateItem(settings.tamerItem(), "tamer-item");
        validateItem(settings.capturedMobItem(), "captured-mob-item");
        validateItem(settings.tyrantControlItem(), "tyrant-control-item");
        validateItem(settings.vigilanteControlItem(), "vigilante-control-item");
        for (String entityType : settings.deniedMobTypes()) {
            try {
                EntityType.valueOf(entityType);
            } catch (IllegalArgumentException exception) {
                throw new IllegalArgumentException(
                        entityType + " in denied-mob-types is not a known entity type",
                        exception
                );
            }
        }
        // The comparison against name() works because the record has already upper-cased every
        // entry.
        if (!settings.deniedMobTypes().contains(EntityType.ENDER_DRAGON.name())) {
            throw new IllegalArgumentException("denied-mob-types must include ENDER_DRAGON");
        }
        return settings;
    }

    private static void validateItem(PluginSettings.AbilityItemSettings item, String key) {
        // A null result means the name is unknown. AIR is rejected because it cannot be held as an
        // item.
        Material material = Material.matchMaterial(item.material());
        if (material == null || material == Material.AIR) {
            throw new IllegalArgumentException(key + " material must identify an item");
        }
    }
}
