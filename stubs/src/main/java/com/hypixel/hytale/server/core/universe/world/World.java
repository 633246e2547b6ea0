// Stand-in for the game server's API.
package com.hypixel.hytale.server.core.universe.world;

public class World {
    private final String name;

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    // The stand-in host has one thread, which is every world's thread: the task runs at once.
    public void execute(Runnable task) {
        task.run();
    }
}
