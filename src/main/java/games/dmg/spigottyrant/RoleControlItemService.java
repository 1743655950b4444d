/*
 * Defines how role control items are given, recognized and removed. The listener and the refresh
 * task both call removeInvalid before recover. Item inspection returns Optional values, so an item
 * without a role or an owner yields empty.
 */
package games.dmg.spigottyrant;

import java.util.Optional;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public interface RoleControlItemService {
    void recover(Player player, GameState game);

    boolean isBoundRoleControlItem(ItemStack item);

    Optional<RoleControl> role(ItemStack item);

    Optional<UUID> owner(ItemStack item);

    void removeInvalid(Player player, GameState game);

    void removeAll(Player player);
}
