// Stand-in for the Bukkit API.
package org.bukkit.event.inventory;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public final class InventoryClickEvent extends Event implements Cancellable {
    private final Entity whoClicked;
    private final Inventory clickedInventory;
    private final ItemStack currentItem;
    private final ItemStack cursor;
    private final boolean shiftClick;
    private final int hotbarButton;

    public InventoryClickEvent(Entity whoClicked, Inventory clickedInventory, ItemStack currentItem,
                               ItemStack cursor, boolean shiftClick, int hotbarButton) {
        this.whoClicked = whoClicked;
        this.clickedInventory = clickedInventory;
        this.currentItem = currentItem;
        this.cursor = cursor;
        this.shiftClick = shiftClick;
        this.hotbarButton = hotbarButton;
    }

    public Entity getWhoClicked() {
        return whoClicked;
    }

    public Inventory getClickedInventory() {
        return clickedInventory;
    }

    public ItemStack getCurrentItem() {
        return currentItem;
    }

    public ItemStack getCursor() {
        return cursor;
    }

    public boolean isShiftClick() {
        return shiftClick;
    }

    public int getHotbarButton() {
        // The constructor value is returned here, unlike Bukkit, which gives -1 when no number key
        // was used.
        return hotbarButton;
    }
}
