// Stand-in for the Bukkit API.
package org.bukkit.inventory;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    private final ItemStack[] slots;

    public Inventory(int size) {
        slots = new ItemStack[size];
    }

    /**
     * Each item is put whole into the first empty slot, whereas Bukkit first merges items into
     * matching partial stacks.
     */
    public Map<Integer, ItemStack> addItem(ItemStack... items) {
        Map<Integer, ItemStack> leftovers = new HashMap<>();
        for (int index = 0; index < items.length; index++) {
            int slot = firstEmpty();
            if (slot < 0) {
                leftovers.put(index, items[index]);
            } else {
                slots[slot] = items[index];
            }
        }
        return leftovers;
    }

    public int firstEmpty() {
        for (int slot = 0; slot < slots.length; slot++) {
            if (slots[slot] == null) {
                return slot;
            }
        }
        return -1;
    }

    public ItemStack[] getContents() {
        return slots.clone();
    }

    public ItemStack getItem(int slot) {
        return slots[slot];
    }

    public void setItem(int slot, ItemStack item) {
        slots[slot] = item;
    }
}
