// Stand-in for the game server's API.
package com.hypixel.hytale.server.core.permissions;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PermissionsModule {
    private static final PermissionsModule INSTANCE = new PermissionsModule();
    private final Map<UUID, Set<String>> granted = new ConcurrentHashMap<>();

    public static PermissionsModule get() {
        return INSTANCE;
    }

    // Host side: grants a player a permission.
    public void addPermission(UUID uuid, String permission) {
        granted.computeIfAbsent(uuid, u -> new HashSet<>()).add(permission);
    }

    public boolean hasPermission(UUID uuid, String permission) {
        return granted.getOrDefault(uuid, Set.of()).contains(permission);
    }
}
