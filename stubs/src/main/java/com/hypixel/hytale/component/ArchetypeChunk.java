// Stand-in for the game server's API.
package com.hypixel.hytale.component;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ArchetypeChunk<E> {
    private final List<Map<ComponentType<E, ?>, Object>> entities = new ArrayList<>();

    // Host side: adds an entity with its components and returns its index.
    public int addEntity(Map<ComponentType<E, ?>, Object> components) {
        entities.add(components);
        return entities.size() - 1;
    }

    @SuppressWarnings("unchecked")
    public <T> T getComponent(int index, ComponentType<E, T> type) {
        return (T) entities.get(index).get(type);
    }
}
