/*
 * Manages the role control items a tyrant or vigilante carries, tagging each item with its role
 * name and owner UUID in persistent data under two plugin keys. recover gives a player the item
 * that RoleControlItemPolicy requires when they lack it. removeInvalid strips duplicates and items
 * of other owners or roles, and removeAll strips every tagged item. role and owner read the tags
 * back, and an item counts as bound only when both parse.
 */
package games.dmg.spigottyrant;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.Plugin;

public final class BukkitRoleControlItemService implements RoleControlItemService {
    private final NamespacedKey roleKey;
    private final NamespacedKey ownerKey;
    private final PluginSettings settings;

    public BukkitRoleControlItemService(Plugin plugin, PluginSettings settings) {
        this.roleKey = new NamespacedKey(plugin, "role-control");
        this.ownerKey = new NamespacedKey(plugin, "role-control-owner");
        this.settings = settings;
    }

    @Override
    public void recover(Player player, GameState game) {
        Optional<RoleControl> required = RoleControlItemPolicy.requiredRole(game, player.getUniqueId());
        // orElseThrow cannot throw here because emptiness was checked first.
        if (required.isEmpty() || contains(player, required.orElseThrow())) {
            return;
        }
        // addItem returns the stacks that did not fit; a non-empty result means the item was not
        // given, so the player is told which command to use.
        Map<Integer, ItemStack> leftovers = player.getInventory()
            .addItem(create(player.getUniqueId(), required.orElseThrow()));
        if (!leftovers.isEmpty()) {
            String command = required.orElseThrow() == RoleControl.TYRANT
                ? "/tyrant item" : "/vigilante item";
            player.sendMessage(ChatColor.RED + "Your inventory is full. Make room and use "
                + command + ".");
        }
    }

    @Override
    public boolean isBoundRoleControlItem(ItemStack item) {
        return role(item).isPresent() && owner(item).isPresent();
    }

    @Override
    public Optional<RoleControl> role(ItemStack item) {
        String value = metadata(item, roleKey);
        if (value == null) {
            return Optional.empty();
        }
        try {
            // valueOf needs the exact enum name; any other stored text gives empty, which makes
            // the item unbound.
            return Optional.of(RoleControl.valueOf(value));
        } catch (IllegalArgumentException exception) {
            return Optional.empty();
        }
    }

    @Override
    public Optional<UUID> owner(ItemStack item) {
        String value = metadata(item, ownerKey);
        if (value == null) {
            return Optional.empty();
        }
        try {
            return Optional.of(UUID.fromString(value));
        } catch (IllegalArgumentException exception) {
            return Optional.empty();
        }
    }

    @Override
    public void removeInvalid(Player player, GameState game) {
        Optional<RoleControl> required =
            RoleControlItemPolicy.requiredRole(game, player.getUniqueId());
        boolean retained = false;
        ItemStack[] contents = player.getInventory().getContents();
        // Keeps only the first item matching this player and role; all other bound items are removed.
        for (int index = 0; index < contents.length; index++) {
            ItemStack item = contents[index];
            if (!isBoundRoleControlItem(item)) {
                continue;
            }
            // role(item) is compared to the whole Optional, so when no role is required every
            // bound item fails and all are removed.
            boolean valid = !retained
                && owner(item).filter(player.getUniqueId()::equals).isPresent()
                && role(item).equals(required);
            if (valid) {
                retained = true;
            } else {
                // Indexes of getContents match inventory slots, so setting the slot to null
                // deletes that item.
                player.getInventory().setItem(index, null);
            }
        }
    }

    @Override
    public void removeAll(Player player) {
        ItemStack[] contents = player.getInventory().getContents();
        for (int index = 0; index < contents.length; index++) {
            if (isBoundRoleControlItem(contents[index])) {
                player.getInventory().setItem(index, null);
            }
        }
    }

    private ItemStack create(UUID ownerId, RoleControl role) {
        PluginSettings.AbilityItemSettings configured =
            role == RoleControl.TYRANT ? settings.tyrantControlItem()
                : settings.vigilanteControlItem();
        // matchMaterial returns null for unknown names, and the exception then propagates out of
        // recover.
        Material material = Material.matchMaterial(configured.material());
        if (material == null) {
            throw new IllegalStateException("Configured role control material is unavailable");
        }
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(ChatColor.GOLD + configured.name());
        meta.getPersistentDataContainer()
            .set(roleKey, PersistentDataType.STRING, role.name());
        meta.getPersistentDataContainer()
            .set(ownerKey, PersistentDataType.STRING, ownerId.toString());
        item.setItemMeta(meta);
        return item;
    }

    private boolean contains(Player player, RoleControl role) {
        for (ItemStack item : player.getInventory().getContents()) {
            // Only presence is checked here, so duplicates still count; removeInvalid trims them.
            if (owner(item).filter(player.getUniqueId()::equals).isPresent()
                    && role(item).filter(role::equals).isPresent()) {
                return true;
            }
        }
        return false;
    }

    private static String metadata(ItemStack item, NamespacedKey key) {
        // Empty slots and items without meta yield null, which role and owner turn into empty.
        if (item == null || !item.hasItemMeta()) {
            return null;
        }
        return item.getItemMeta()
            .getPersistentDataContainer()
            .get(key, PersistentDataType.STRING);
    }
}
