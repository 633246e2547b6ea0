// Stand-in for the game server's API.
package com.hypixel.hytale.component;

public class Store<E> {
    private final E externalData;

    public Store(E externalData) {
        this.externalData = externalData;
    }

    public E getExternalData() {
        return externalData;
    }
}
