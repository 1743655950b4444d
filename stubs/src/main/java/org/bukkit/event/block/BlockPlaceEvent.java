// Stand-in for the Bukkit API.
package org.bukkit.event.block;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

public final class BlockPlaceEvent extends Event implements Cancellable {
    private final ItemStack itemInHand;

    public BlockPlaceEvent(ItemStack itemInHand) {
        this.itemInHand = itemInHand;
    }

    public ItemStack getItemInHand() {
        return itemInHand;
    }
}
