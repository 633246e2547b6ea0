// Stand-in for the game server's API.
package com.hypixel.hytale.server.core.event.events.ecs;

import com.hypixel.hytale.server.core.asset.type.item.config.CraftingRecipe;

// Pre comes before the items are made, and cancelling it stops the craft; Post comes after.
public abstract class CraftRecipeEvent extends CancellableEvent {
    private final CraftingRecipe craftedRecipe;

    protected CraftRecipeEvent(CraftingRecipe craftedRecipe) {
        this.craftedRecipe = craftedRecipe;
    }

    public CraftingRecipe getCraftedRecipe() {
        return craftedRecipe;
    }

    public static class Pre extends CraftRecipeEvent {
        public Pre(CraftingRecipe craftedRecipe) {
            super(craftedRecipe);
        }
    }

    public static class Post extends CraftRecipeEvent {
        public Post(CraftingRecipe craftedRecipe) {
            super(craftedRecipe);
        }
    }
}
