// Stand-in for the Bukkit API.
package org.bukkit.inventory;

public final class PlayerInventory extends Inventory {
    private int heldItemSlot;

    public PlayerInventory() {
        super(36);
    }

    /**
     * Any index is accepted here; Bukkit rejects values outside 0 to 8.
     */
    public void setHeldItemSlot(int heldItemSlot) {
        this.heldItemSlot = heldItemSlot;
    }

    public ItemStack getItem(EquipmentSlot slot) {
        return getItem(heldItemSlot);
    }
}
