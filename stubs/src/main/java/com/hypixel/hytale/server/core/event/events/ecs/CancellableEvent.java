// Stand-in for the game server's API.
package com.hypixel.hytale.server.core.event.events.ecs;

// The host reads isCancelled() after the systems have seen the event.
public abstract class CancellableEvent {
    private boolean cancelled;

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
