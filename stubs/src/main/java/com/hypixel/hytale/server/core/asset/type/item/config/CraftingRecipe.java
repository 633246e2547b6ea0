// Stand-in for the game server's API.
package com.hypixel.hytale.server.core.asset.type.item.config;

import com.hypixel.hytale.server.core.inventory.MaterialQuantity;

public class CraftingRecipe {
    private final MaterialQuantity[] outputs;

    public CraftingRecipe(MaterialQuantity... outputs) {
        this.outputs = outputs;
    }

    public MaterialQuantity[] getOutputs() {
        return outputs;
    }
}
