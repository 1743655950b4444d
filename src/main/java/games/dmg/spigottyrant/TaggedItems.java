package games.dmg.spigottyrant;

import java.util.Optional;
import java.util.function.Predicate;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

/** Configured items that one persistent-data tag identifies: the class items and the captured-mob items. */
final class TaggedItems {
    private TaggedItems() {
    }

    /**
     * Each call returns a new item whose value is stored as a string under the key.
     */
    static ItemStack create(PluginSettings.AbilityItemSettings configured, NamespacedKey key, String value) {
        // An unknown configured material fails here, when the item is first needed, as control items do.
        Material material = Material.matchMaterial(configured.material());
        if (material == null) {
            throw new IllegalStateException("Configured item material is unavailable");
        }
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        // The name is only for display; the tag, not the name, identifies the item.
        meta.setDisplayName(ChatColor.GOLD + configured.name());
        meta.getPersistentDataContainer().set(key, PersistentDataType.STRING, value);
        item.setItemMeta(meta);
        return item;
    }

    static Optional<String> tag(ItemStack item, NamespacedKey key) {
        // Empty slots and items without meta carry no tag.
        if (item == null || !item.hasItemMeta()) {
            return Optional.empty();
        }
        return Optional.ofNullable(item.getItemMeta().getPersistentDataContainer().get(key, PersistentDataType.STRING));
    }

    /** Items that do not fit are not dropped in the world; the player is told how to get them back. */
    static void give(Player player, PluginSettings settings, ItemStack... items) {
        // addItem returns the leftovers, so a non-empty map means part of the items did not fit.
        if (!player.getInventory().addItem(items).isEmpty()) {
            player.sendMessage(ChatColor.RED + settings.inventoryFullMessage());
        }
    }

    /** Empties each slot holding an item tagged under the key whose value is not kept; other items stay. */
    static void removeUnless(Player player, NamespacedKey key, Predicate<String> keep) {
        // Array indexes match the slot numbers that setItem takes, since both come from the same
        // inventory.
        ItemStack[] contents = player.getInventory().getContents();
        for (int index = 0; index < contents.length; index++) {
            if (tag(contents[index], key).filter(keep.negate()).isPresent()) {
                player.getInventory().setItem(index, null);
            }
        }
    }
}
