// Stand-in for the game server's API.
package com.hypixel.hytale.server.core.plugin;

import com.hypixel.hytale.component.ArchetypeChunk;
import com.hypixel.hytale.component.CommandBuffer;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.component.system.EntityEventSystem;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.util.ArrayList;
import java.util.List;

public class EntityStoreRegistry {
    private final List<EntityEventSystem<EntityStore, ?>> systems = new ArrayList<>();

    public void registerSystem(EntityEventSystem<EntityStore, ?> system) {
        systems.add(system);
    }

    // Host side: hands the event of the entity at that index to every system registered for its class.
    @SuppressWarnings("unchecked")
    public <T> void dispatch(int index, ArchetypeChunk<EntityStore> chunk, Store<EntityStore> store, T event) {
        for (EntityEventSystem<EntityStore, ?> system : systems) {
            if (system.getEventType() == event.getClass()) {
                ((EntityEventSystem<EntityStore, T>) system).handle(index, chunk, store, new CommandBuffer<>(), event);
            }
        }
    }
}
