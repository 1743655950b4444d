// Stand-in for the Bukkit API.
package org.bukkit.event.entity;

import org.bukkit.entity.Item;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public final class EntityPickupItemEvent extends Event implements Cancellable {
    private final Item item;

    public EntityPickupItemEvent(Item item) {
        this.item = item;
    }

    public Item getItem() {
        return item;
    }
}
