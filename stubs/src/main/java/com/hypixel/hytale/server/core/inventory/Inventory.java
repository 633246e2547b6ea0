// Stand-in for the game server's API.
package com.hypixel.hytale.server.core.inventory;

import com.hypixel.hytale.server.core.inventory.container.ItemContainer;

public class Inventory {
    private final ItemContainer hotbar = new ItemContainer((short) 9);
    private final ItemContainer storage = new ItemContainer((short) 36);

    public ItemContainer getHotbar() {
        return hotbar;
    }

    public ItemContainer getStorage() {
        return storage;
    }
}
