// Stand-in for the Bukkit API.
package org.bukkit.inventory.meta;

import org.bukkit.persistence.PersistentDataContainer;

public final class ItemMeta {
    private String displayName;
    private PersistentDataContainer container = new PersistentDataContainer();

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return container;
    }

    @Override
    public ItemMeta clone() {
        ItemMeta copy = new ItemMeta();
        copy.displayName = displayName;
        copy.container = container.copy();
        return copy;
    }
}
