// Stand-in for the game server's API.
package com.hypixel.hytale.server.core.inventory.container;

import com.hypixel.hytale.server.core.inventory.ItemStack;

public class ItemContainer {
    private final ItemStack[] slots;

    public ItemContainer(short capacity) {
        slots = new ItemStack[capacity];
    }

    public short getCapacity() {
        return (short) slots.length;
    }

    public ItemStack getItemStack(short slot) {
        return slots[slot];
    }

    // Takes that many from the slot; a slot with none left is empty.
    public void removeItemStackFromSlot(short slot, int quantity) {
        ItemStack st = slots[slot];
        int left = st == null ? 0 : st.getQuantity() - quantity;
        slots[slot] = left > 0 ? new ItemStack(st.getItemId(), left) : null;
    }

    // Puts the stack into the first free slot; a full container hands it back.
    public ItemStack addItemStack(ItemStack stack) {
        for (int s = 0; s < slots.length; s++) {
            if (slots[s] == null) {
                slots[s] = stack;
                return null;
            }
        }
        return stack;
    }
}
