package games.dmg.spigottyrant;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

/** One captured-mob item for each mob the player holds, tagged with the mob's entity type. */
public final class BukkitCapturedMobInventoryService implements CapturedMobInventoryService {
    private final NamespacedKey mobKey;
    private final PluginSettings settings;

    public BukkitCapturedMobInventoryService(Plugin plugin, PluginSettings settings) {
        this.mobKey = new NamespacedKey(plugin, "captured-mob");
        this.settings = settings;
    }

    /**
     * Repeated runs settle on one item per held mob. Example: mobs ZOMBIE, ZOMBIE, PIG and items
     * ZOMBIE, COW keep ZOMBIE, remove COW, and give one ZOMBIE and one PIG item.
     */
    @Override
    public void reconcile(Player player, PlayerState state) {
        // Each item kept takes one mob of its type off this list, so two zombies keep two items;
        // the mobs left over have no item yet.
        List<String> missing = new ArrayList<>(state.capturedMobs().stream().map(CapturedMob::entityType).toList());
        // List.remove returns true only while a matching type is still listed, so a surplus item
        // of a listed type is removed too.
        TaggedItems.removeUnless(player, mobKey, missing::remove);
        if (!missing.isEmpty()) {
            TaggedItems.give(player, settings, missing.stream()
                    .map(type -> TaggedItems.create(settings.capturedMobItem(), mobKey, type)).toArray(ItemStack[]::new));
        }
    }
}
