// Stand-in for the game server's API.
package com.hypixel.hytale.server.core.inventory;

public class MaterialQuantity {
    private final String itemId;

    public MaterialQuantity(String itemId) {
        this.itemId = itemId;
    }

    public String getItemId() {
        return itemId;
    }
}
