// Stand-in for the game server's API.
package com.hypixel.hytale.component.system;

import com.hypixel.hytale.component.ArchetypeChunk;
import com.hypixel.hytale.component.CommandBuffer;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.component.dependency.Dependency;
import com.hypixel.hytale.component.query.Query;

import java.util.Set;

public abstract class EntityEventSystem<E, EventType> {
    private final Class<EventType> eventType;

    protected EntityEventSystem(Class<EventType> eventType) {
        this.eventType = eventType;
    }

    public Class<EventType> getEventType() {
        return eventType;
    }

    public abstract void handle(int index, ArchetypeChunk<E> chunk, Store<E> store, CommandBuffer<E> commandBuffer,
                                EventType event);

    public abstract Query<E> getQuery();

    public abstract Set<Dependency<E>> getDependencies();
}
