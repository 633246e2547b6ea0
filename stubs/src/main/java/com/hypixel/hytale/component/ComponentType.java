// Stand-in for the game server's API.
package com.hypixel.hytale.component;

// A key under which an entity holds one component of type T.
public class ComponentType<E, T> {
}
