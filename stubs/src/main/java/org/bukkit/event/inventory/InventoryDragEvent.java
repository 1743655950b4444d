// Stand-in for the Bukkit API.
package org.bukkit.event.inventory;

import java.util.Map;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

public final class InventoryDragEvent extends Event implements Cancellable {
    private final ItemStack oldCursor;
    private final Map<Integer, ItemStack> newItems;

    public InventoryDragEvent(ItemStack oldCursor, Map<Integer, ItemStack> newItems) {
        this.oldCursor = oldCursor;
        this.newItems = Map.copyOf(newItems);
    }

    public ItemStack getOldCursor() {
        return oldCursor;
    }

    public Map<Integer, ItemStack> getNewItems() {
        return newItems;
    }
}
