// Stand-in for the game server's API.
package com.hypixel.hytale.server.core.universe;

import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.io.PrintStream;
import java.util.UUID;

public class PlayerRef {
    private static final ComponentType<EntityStore, PlayerRef> TYPE = new ComponentType<>();
    private final UUID uuid;
    private final String name;
    // Where this player's screen is: the stand-in server prints a player's messages there.
    private final PrintStream screen;

    public PlayerRef(UUID uuid, String name, PrintStream screen) {
        this.uuid = uuid;
        this.name = name;
        this.screen = screen;
    }

    public static ComponentType<EntityStore, PlayerRef> getComponentType() {
        return TYPE;
    }

    public UUID getUuid() {
        return uuid;
    }

    public void sendMessage(Message message) {
        screen.println("[to " + name + "] " + message);
    }
}
