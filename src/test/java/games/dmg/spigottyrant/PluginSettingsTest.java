/*
 * Checks that raw key-value settings are parsed, normalised and validated. PluginSettings.from
 * builds settings from a map, and PluginSettingsValidator.validate either returns them or throws
 * an IllegalArgumentException whose message names the offending key. Keys left out of the map fall
 * back to defaults, as the NETHER_STAR material and the 24-hour intelligence cooldown below show.
 */
package games.dmg.spigottyrant;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.configuration.ConfigurationSection;
import org.junit.jupiter.api.Test;

class PluginSettingsTest {
    /**
     * Both from and validate run inside the one lambda, so a failure in either step counts; the
     * whole message must match exactly, so rewording a message breaks these tests.
     */
    private static void rejects(String expectedMessage, Map<String, ?> values) {
        IllegalArgumentException error = assertThrows(IllegalArgumentException.class,
                () -> PluginSettingsValidator.validate(PluginSettings.from(values)));
        assertEquals(expectedMessage, error.getMessage());
    }

    @Test
    void readsOverridesAndNormalisesThem() {
        // Mob names are trimmed, upper-cased and deduplicated, so "ender_dragon", "ENDER_DRAGON"
        // and " zombie " collapse to the two names checked below, and "  Crown  " is trimmed to
        // "Crown".
        PluginSettings settings = PluginSettingsValidator.validate(PluginSettings.from(Map.of(
                "opt-out-seconds", 90,
                "assassin-weakness-level", 3.0,
                "denied-mob-types", List.of("ender_dragon", "ENDER_DRAGON", " zombie "),
                "tyrant-control-item", new ConfigurationSection(Map.of("name", "  Crown  ")))));
        assertEquals(Duration.ofSeconds(90), settings.optOutDuration());
        // A whole-valued double such as 3.0 is accepted where an integer is expected, while 1.5
        // and 2.5 below are refused.
        assertEquals(3, settings.assassinWeaknessLevel());
        assertEquals(Set.of("ENDER_DRAGON", "ZOMBIE"), settings.deniedMobTypes());
        assertEquals(new PluginSettings.AbilityItemSettings("NETHER_STAR", "Crown"), settings.tyrantControlItem());
        assertEquals(Duration.ofHours(24), settings.rosterIntelligenceCooldown());
    }

    @Test
    void rejectsBadValuesNamingTheKey() {
        rejects("opt-out-seconds must be an integer number of seconds", Map.of("opt-out-seconds", 1.5));
        rejects("opt-out-seconds must be positive", Map.of("opt-out-seconds", 0));
        rejects("fixer-strength-level must be a 32-bit integer", Map.of("fixer-strength-level", 2.5));
        rejects("follower-strength-cap must be between 1 and 255", Map.of("follower-strength-cap", 256));
        rejects("tyrant-range-blocks must be numeric", Map.of("tyrant-range-blocks", "far"));
        // This is a cross-key rule: the near-tyrant row count may not drop below the normal one,
        // so 2 against 3 fails.
        rejects("fixer-near-tyrant-heart-rows must be at least fixer-normal-heart-rows",
                Map.of("fixer-normal-heart-rows", 3, "fixer-near-tyrant-heart-rows", 2));
        rejects("denied-mob-types must not be empty", Map.of("denied-mob-types", List.of()));
        rejects("recovery-command must not be blank", Map.of("recovery-command", " "));
        rejects("freeze-timers-while-paused must be true or false", Map.of("freeze-timers-while-paused", "yes"));
        rejects("assassin-item must be a section", Map.of("assassin-item", "STICK"));
    }

    @Test
    void validatorNeedsRealItemsAndKnownMobsWithTheDragonDenied() {
        // A plain Map is accepted as an item section here, since the error is about the material
        // and not about the section; "air" matches a material but not an item.
        rejects("fixer-item material must identify an item", Map.of("fixer-item", Map.of("material", "air")));
        rejects("vigilante-control-item material must identify an item",
                Map.of("vigilante-control-item", Map.of("material", "unobtainium")));
        // The name is upper-cased before the lookup, as the message shows "DRAGON".
        rejects("DRAGON in denied-mob-types is not a known entity type", Map.of("denied-mob-types", List.of("dragon")));
        // Even a list of known mobs is refused unless it contains ENDER_DRAGON.
        rejects("denied-mob-types must include ENDER_DRAGON", Map.of("denied-mob-types", List.of("WITHER")));
    }
}
