/*
 * Gives, checks and removes the single item that marks a player's Tyrant class. Each item carries
 * the class name under the plug-in's ability-item key. recover looks for an item with a matching
 * tag before it builds one from the configured settings. removeInvalid strips items whose tag no
 * longer matches the stored class.
 */
package games.dmg.spigottyrant;

import java.util.Arrays;

import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/** A class holder's item is tagged with the class's name, so a changed setting still finds old items. */
public final class BukkitAbilityItemService implements AbilityItemService {
    private final NamespacedKey classKey;
    private final PluginSettings settings;

    public BukkitAbilityItemService(Plugin plugin, PluginSettings settings) {
        this.classKey = new NamespacedKey(plugin, "ability-item");
        this.settings = settings;
    }

    @Override
    public void recover(Player player, PlayerState state) {
        TyrantClass held = state.tyrantClass();
        // A player with NONE gets no item, and a player who already has an item tagged with their
        // class gets nothing more; without this check each call would add another copy.
        if (held == TyrantClass.NONE || Arrays.stream(player.getInventory().getContents())
                .anyMatch(item -> TaggedItems.tag(item, classKey).filter(held.name()::equals).isPresent())) {
            return;
        }
        TaggedItems.give(player, settings, TaggedItems.create(configured(held), classKey, held.name()));
    }

    @Override
    public void removeInvalid(Player player, PlayerState state) {
        TaggedItems.removeUnless(player, classKey, state.tyrantClass().name()::equals);
    }

    @Override
    public void removeAll(Player player) {
        // A predicate that keeps nothing empties every slot tagged under the class key, whatever
        // class the tag names.
        TaggedItems.removeUnless(player, classKey, value -> false);
    }

    private PluginSettings.AbilityItemSettings configured(TyrantClass tyrantClass) {
        return switch (tyrantClass) {
            case ASSASSIN -> settings.assassinItem();
            case FIXER -> settings.fixerItem();
            case TAMER -> settings.tamerItem();
            // recover returns early for NONE, so only a direct call with NONE reaches this branch.
            case NONE -> throw new IllegalArgumentException("NONE has no item");
        };
    }
}
