// Stand-in for the game server's API.
package com.hypixel.hytale.component;

import com.hypixel.hytale.component.query.Query;

public class Archetype<E> implements Query<E> {
    // The empty archetype asks for no component, so it matches every entity.
    public static <E> Archetype<E> empty() {
        return new Archetype<>();
    }
}
