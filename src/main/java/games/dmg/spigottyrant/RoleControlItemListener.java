/*
 * Keeps bound role control items inside their holder's own inventory and turns a right-click with
 * one into opening the matching control panel. onInteract requires the item's owner to be the
 * clicking player, the item's role to match the player's current role, and the game to be running;
 * otherwise the item is removed. The other handlers cancel or delete the item wherever it would
 * leave the player: dropping, pickup, hoppers, placing, dispensing, item frames and death drops.
 */
package games.dmg.spigottyrant;

import java.util.Optional;

import org.bukkit.ChatColor;
import org.bukkit.entity.ItemFrame;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockDispenseEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;

public final class RoleControlItemListener implements Listener {
    private final TyrantStateManager stateManager;
    private final RoleControlItemService items;
    private final TyrantControlPanel tyrantPanel;
    private final VigilanteControlPanel vigilantePanel;

    public RoleControlItemListener(
            TyrantStateManager stateManager,
            RoleControlItemService items,
            TyrantControlPanel tyrantPanel,
            VigilanteControlPanel vigilantePanel
    ) {
        this.stateManager = stateManager;
        this.items = items;
        this.tyrantPanel = tyrantPanel;
        this.vigilantePanel = vigilantePanel;
    }

    /**
     * Only right-clicks are handled, and left-clicks pass through untouched. The event is
     * cancelled before the validity check, so the item's normal use never fires, even when the
     * item turns out to be invalid.
     */
    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        ItemStack item = event.getItem();
        if (!items.isBoundRoleControlItem(item)
                || (event.getAction() != Action.RIGHT_CLICK_AIR && event.getAction() != Action.RIGHT_CLICK_BLOCK)) {
            return;
        }
        event.setCancelled(true);
        Player player = event.getPlayer();
        GameState game = stateManager.game();
        Optional<RoleControl> required = RoleControlItemPolicy.requiredRole(game, player.getUniqueId());
        // Compares Optionals: a player who holds no role gets an empty required role. For example,
        // a former tyrant still holding a TYRANT item fails here, and the item is removed.
        boolean valid = items.owner(item).filter(player.getUniqueId()::equals).isPresent()
                && items.role(item).equals(required)
                && game.lifecycle() == GameLifecycle.RUNNING;
        if (!valid) {
            items.removeInvalid(player, game);
            player.sendMessage(ChatColor.RED + "That role control item is no longer valid.");
            return;
        }
        // The panel is chosen from the player's current role, which matches the item's role once
        // the check above has passed.
        if (required.orElseThrow() == RoleControl.TYRANT) {
            tyrantPanel.open(player);
        } else {
            vigilantePanel.open(player);
        }
    }

    /**
     * Stale items are removed before recovery runs, so a player never keeps an outdated item next
     * to a fresh one.
     */
    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        items.removeInvalid(event.getPlayer(), stateManager.game());
        items.recover(event.getPlayer(), stateManager.game());
    }

    /**
     * The dropped entity is deleted instead of the drop being cancelled, so the item is destroyed.
     * The refresh task can later hand out a new one.
     */
    @EventHandler
    public void onDrop(PlayerDropItemEvent event) {
        if (items.isBoundRoleControlItem(event.getItemDrop().getItemStack())) {
            event.getItemDrop().remove();
        }
    }

    /**
     * Applies to any picking entity, not only players, and the item entity is deleted so nothing
     * can pick it up later.
     */
    @EventHandler
    public void onPickup(EntityPickupItemEvent event) {
        if (items.isBoundRoleControlItem(event.getItem().getItemStack())) {
            event.setCancelled(true);
            event.getItem().remove();
        }
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // A number key swaps the hovered slot with that hotbar slot, so the hotbar item moves too.
        ItemStack hotbarItem = event.getHotbarButton() >= 0 && event.getWhoClicked() instanceof Player clicker
                ? clicker.getInventory().getItem(event.getHotbarButton()) : null;
        // Clicks that involve no bound item on the hovered slot, the cursor or the swapped hotbar
        // slot are ignored.
        if (!items.isBoundRoleControlItem(event.getCurrentItem()) && !items.isBoundRoleControlItem(event.getCursor())
                && !items.isBoundRoleControlItem(hotbarItem)) {
            return;
        }
        // Only plain clicks inside the clicker's own player inventory are allowed. Shift-clicks
        // could send the item into another open container, and clicks in the top inventory of a
        // chest could place it there.
        if (!(event.getWhoClicked() instanceof Player player)
                || event.isShiftClick()
                || event.getClickedInventory() == null
                || !event.getClickedInventory().equals(player.getInventory())) {
            event.setCancelled(true);
        }
    }

    /**
     * Any drag that carries a bound item is blocked, even one inside the player's own inventory.
     */
    @EventHandler
    public void onInventoryDrag(InventoryDragEvent event) {
        if (items.isBoundRoleControlItem(event.getOldCursor())
                || event.getNewItems().values().stream().anyMatch(items::isBoundRoleControlItem)) {
            event.setCancelled(true);
        }
    }

    /**
     * Stops hoppers and similar blocks from moving a bound item between containers.
     */
    @EventHandler
    public void onInventoryMove(InventoryMoveItemEvent event) {
        if (items.isBoundRoleControlItem(event.getItem())) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onPlace(BlockPlaceEvent event) {
        if (items.isBoundRoleControlItem(event.getItemInHand())) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onDispense(BlockDispenseEvent event) {
        if (items.isBoundRoleControlItem(event.getItem())) {
            event.setCancelled(true);
        }
    }

    /**
     * Checks the hand that did the interacting, which may be the main hand or the off hand.
     */
    @EventHandler
    public void onFrame(PlayerInteractEntityEvent event) {
        if (event.getRightClicked() instanceof ItemFrame
                && items.isBoundRoleControlItem(event.getPlayer().getInventory().getItem(event.getHand()))) {
            event.setCancelled(true);
        }
    }

    /**
     * Bound items are removed from the drop list so they never land on the ground. The refresh
     * task restores them only once the player is alive.
     */
    @EventHandler
    public void onDeath(PlayerDeathEvent event) {
        event.getDrops().removeIf(items::isBoundRoleControlItem);
    }
}
