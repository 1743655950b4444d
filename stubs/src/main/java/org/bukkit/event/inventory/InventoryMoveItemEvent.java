// Stand-in for the Bukkit API.
package org.bukkit.event.inventory;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

public final class InventoryMoveItemEvent extends Event implements Cancellable {
    private final ItemStack item;

    public InventoryMoveItemEvent(ItemStack item) {
        this.item = item;
    }

    public ItemStack getItem() {
        return item;
    }
}
