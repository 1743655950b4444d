// Stand-in for the Bukkit API.
package org.bukkit.entity;

import org.bukkit.Location;

public final class ItemFrame extends Entity {
    public ItemFrame(Location location) {
        super(EntityType.ITEM_FRAME, location);
    }
}
