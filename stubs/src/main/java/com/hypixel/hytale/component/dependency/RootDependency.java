// Stand-in for the game server's API.
package com.hypixel.hytale.component.dependency;

import java.util.Set;

// Orders a system after the others; the stand-in registry runs systems in registration order.
public class RootDependency<E> implements Dependency<E> {
    public static <E> Set<Dependency<E>> lastSet() {
        return Set.of(new RootDependency<>());
    }
}
