/*
 * Protects placed statue blocks and turns crafted mystery statues into random statues. Setup loads
 * config.json first, then saved ownership records from placements.json, then the creature list.
 * The break-protection systems are registered only if protection is enabled at that moment. The
 * place system records the placer's UUID under a world:x:y:z key, and the break system checks that
 * record before allowing a break. Every change rewrites the whole placements file. The craft
 * systems cancel mystery recipes while they are disabled, and after a mystery craft they swap one
 * mystery item for a random tiered statue on the world thread.
 */
package de.fenmenex.statues;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.hypixel.hytale.component.Archetype;
import com.hypixel.hytale.component.ArchetypeChunk;
import com.hypixel.hytale.component.CommandBuffer;
import com.hypixel.hytale.component.Store;
import com.hypixel.hytale.component.dependency.Dependency;
import com.hypixel.hytale.component.dependency.RootDependency;
import com.hypixel.hytale.component.query.Query;
import com.hypixel.hytale.component.system.EntityEventSystem;
import com.hypixel.hytale.server.core.Message;
import com.hypixel.hytale.server.core.asset.type.blocktype.config.BlockType;
import com.hypixel.hytale.server.core.asset.type.item.config.CraftingRecipe;
import com.hypixel.hytale.server.core.entity.entities.Player;
import com.hypixel.hytale.server.core.event.events.ecs.BreakBlockEvent;
import com.hypixel.hytale.server.core.event.events.ecs.CraftRecipeEvent;
import com.hypixel.hytale.server.core.event.events.ecs.PlaceBlockEvent;
import com.hypixel.hytale.server.core.inventory.Inventory;
import com.hypixel.hytale.server.core.inventory.ItemStack;
import com.hypixel.hytale.server.core.inventory.MaterialQuantity;
import com.hypixel.hytale.server.core.inventory.container.ItemContainer;
import com.hypixel.hytale.server.core.permissions.PermissionsModule;
import com.hypixel.hytale.server.core.plugin.JavaPlugin;
import com.hypixel.hytale.server.core.plugin.JavaPluginInit;
import com.hypixel.hytale.server.core.universe.PlayerRef;
import com.hypixel.hytale.server.core.universe.world.World;
import com.hypixel.hytale.server.core.universe.world.storage.EntityStore;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.joml.Vector3i;

public class FenmenexStatues extends JavaPlugin {

    /**
     * Used both as the prefix of generated statue ids and as the substring that both protection
     * systems look for in item and block ids.
     */
    private static final String STATUE_ID = "FenmenexStatue";
    private static final String MYSTERY_ID = "FenmenexMysteryStatue";

    /**
     * Gson fills this from config.json, and a field missing from the file keeps the default shown
     * here. The three weights are relative shares, not percentages: 2, 1, 1 gives Marble half the
     * draws.
     */
    static class Config {
        boolean protectionEnabled = true;
        boolean recipeEnabled = true;
        double weightMarble = 60;
        double weightBronze = 25;
        double weightGold = 15;
    }

    /**
     * Exists only to give placements.json the shape {"owners": {key: uuid}}.
     */
    static class PlacementData {
        Map<String, String> owners = new HashMap<>();
    }

    private final Gson gson = new GsonBuilder().setPrettyPrinting().create();
    private Config config = new Config();
    /**
     * Maps a key from key(...) to the owner's UUID string. It is concurrent because place and
     * break handlers of different worlds touch it at the same time.
     */
    private final Map<String, String> owners = new ConcurrentHashMap<>();
    /**
     * Filled once during setup and only read afterwards by randomStatueId.
     */
    private final List<String> creatures = new ArrayList<>();

    public FenmenexStatues(@Nonnull JavaPluginInit init) {
        super(init);
    }

    @Override
    protected void setup() {
        // loadConfig must run before the protectionEnabled check below, so a changed setting takes
        // effect only at the next setup.
        loadConfig();
        loadPlacements();
        loadCreatures();
        // Placement ownership tracking and break protection
        if (config.protectionEnabled) {
            this.getEntityStoreRegistry().registerSystem(new StatuePlaceBlockSystem());
            this.getEntityStoreRegistry().registerSystem(new StatueBreakBlockSystem());
        }
        // Mystery statue crafting: recipe toggle and random statue reward
        this.getEntityStoreRegistry().registerSystem(new MysteryRecipeToggleSystem());
        this.getEntityStoreRegistry().registerSystem(new MysteryStatueCraftSystem());
    }

    @Override
    protected void start() {
    }

    @Override
    protected void shutdown() {
    }

    /**
     * A present file replaces the defaults unless it parses to null, as an empty file does. A
     * missing file gets the defaults written out as a template to edit. Any read or parse error
     * leaves the defaults in place.
     */
    private void loadConfig() {
        try {
            Path cfg = this.getDataDirectory().resolve("config.json");
            if (Files.exists(cfg)) {
                Config c = gson.fromJson(new String(Files.readAllBytes(cfg), StandardCharsets.UTF_8), Config.class);
                if (c != null) config = c;
            } else {
                Files.createDirectories(this.getDataDirectory());
                Files.write(cfg, gson.toJson(config).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception ignored) {}
    }

    /**
     * Reads a bundled text resource with one creature name per line, trimmed, and skips blank
     * lines. If the resource is absent the list stays empty, so randomStatueId returns null and
     * mystery crafts give nothing.
     */
    private void loadCreatures() {
        try (InputStream in = this.getClass().getClassLoader().getResourceAsStream("statue_creatures.txt")) {
            if (in == null) return;
            BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            String line;
            while ((line = r.readLine()) != null) {
                line = line.trim();
                if (!line.isEmpty()) creatures.add(line);
            }
        } catch (Exception ignored) {}
    }

    /**
     * For world "arena" at 10, 64, -3 the key is "arena:10:64:-3". Blocks at the same coordinates
     * in different worlds therefore get separate records.
     */
    private String key(String world, int x, int y, int z) {
        return world + ":" + x + ":" + y + ":" + z;
    }

    /**
     * Loaded records are merged into owners. When there is no file, there are simply no records
     * and no statue starts out protected.
     */
    private void loadPlacements() {
        try {
            Path f = this.getDataDirectory().resolve("placements.json");
            if (!Files.exists(f)) return;
            PlacementData d = gson.fromJson(new String(Files.readAllBytes(f), StandardCharsets.UTF_8), PlacementData.class);
            if (d != null && d.owners != null) owners.putAll(d.owners);
        } catch (Exception e) {
            // An unreadable file is copied aside, so that the next save does not lose its records.
            try {
                Path f = this.getDataDirectory().resolve("placements.json");
                Files.copy(f, f.resolveSibling("placements.json.bak"), StandardCopyOption.REPLACE_EXISTING);
            } catch (Exception ignored) {}
        }
    }

    // Worlds on separate threads may save at once; one write at a time keeps the file whole.
    private synchronized void savePlacements() {
        // Each call replaces the whole file with a snapshot of every current record, not just the
        // one that changed.
        try {
            Files.createDirectories(this.getDataDirectory());
            // Copies the live concurrent map into a fresh PlacementData, so the JSON is written
            // from a plain map in the shape loadPlacements expects.
            PlacementData d = new PlacementData();
            d.owners.putAll(owners);
            Files.write(this.getDataDirectory().resolve("placements.json"), gson.toJson(d).getBytes(StandardCharsets.UTF_8));
        } catch (Exception ignored) {}
    }

    /**
     * An operator is anyone holding the wildcard permission "*". If the permission lookup throws,
     * the player counts as not an operator, so a protected break is refused rather than allowed.
     */
    private boolean isOp(UUID uuid) {
        try {
            return PermissionsModule.get().hasPermission(uuid, "*");
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Negative weights are clamped to 0, and if all three end up 0 the 60/25/15 defaults are used.
     * With 60/25/15, a roll of r = 70 fails r < 60 but passes r < 85, so the tier is Bronze; r in
     * [85, 100) gives Gold. The creature is drawn uniformly and separately from the tier.
     */
    private String randomStatueId() {
        if (creatures.isEmpty()) return null;
        double wM = Math.max(0, config.weightMarble);
        double wB = Math.max(0, config.weightBronze);
        double wG = Math.max(0, config.weightGold);
        double total = wM + wB + wG;
        if (total <= 0) {
            wM = 60;
            wB = 25;
            wG = 15;
            total = 100;
        }
        double r = ThreadLocalRandom.current().nextDouble() * total;
        String tier = r < wM ? "Marble" : r < wM + wB ? "Bronze" : "Gold";
        String creature = creatures.get(ThreadLocalRandom.current().nextInt(creatures.size()));
        // The id has the form FenmenexStatue_<creature>_<tier>, e.g. FenmenexStatue_Wolf_Gold for
        // the creature line "Wolf".
        return STATUE_ID + "_" + creature + "_" + tier;
    }

    // ----- Statue protection -----
    // Records who placed each statue so that only the owner or an operator can break it.

    public class StatuePlaceBlockSystem extends EntityEventSystem<EntityStore, PlaceBlockEvent> {
        public StatuePlaceBlockSystem() { super(PlaceBlockEvent.class); }
        @Override
        public void handle(int i, @Nonnull ArchetypeChunk<EntityStore> chunk, @Nonnull Store<EntityStore> store,
                           @Nonnull CommandBuffer<EntityStore> cb, @Nonnull PlaceBlockEvent event) {
            // The owner is recorded at the event's target block. A later placement at the same key
            // overwrites the earlier owner.
            ItemStack hand = event.getItemInHand();
            // Matching uses contains, so every id that includes FenmenexStatue, tiered variants
            // too, is tracked, while the mystery statue id is not.
            if (hand == null || hand.getItemId() == null || !hand.getItemId().contains(STATUE_ID)) return;
            World world = store.getExternalData().getWorld();
            if (world == null) return;
            // A placer with no PlayerRef component gets no record, so that statue can be broken by
            // anyone.
            PlayerRef ref = chunk.getComponent(i, PlayerRef.getComponentType());
            if (ref == null || ref.getUuid() == null) return;
            Vector3i pos = event.getTargetBlock();
            owners.put(key(world.getName(), pos.x(), pos.y(), pos.z()), ref.getUuid().toString());
            // Saved straight away so the record survives a restart.
            savePlacements();
        }
        @Nullable @Override
        public Query<EntityStore> getQuery() { return Archetype.empty(); }
        @Nonnull @Override
        public Set<Dependency<EntityStore>> getDependencies() { return RootDependency.lastSet(); }
    }

    public class StatueBreakBlockSystem extends EntityEventSystem<EntityStore, BreakBlockEvent> {
        public StatueBreakBlockSystem() { super(BreakBlockEvent.class); }
        @Override
        public void handle(int i, @Nonnull ArchetypeChunk<EntityStore> chunk, @Nonnull Store<EntityStore> store,
                           @Nonnull CommandBuffer<EntityStore> cb, @Nonnull BreakBlockEvent event) {
            BlockType bt = event.getBlockType();
            // Statue blocks with no record, such as those placed while protection was off, fall
            // through at the owner check and break normally.
            if (bt == null || bt.getId() == null || !bt.getId().contains(STATUE_ID)) return;
            World world = store.getExternalData().getWorld();
            if (world == null) return;
            Vector3i pos = event.getTargetBlock();
            String k = key(world.getName(), pos.x(), pos.y(), pos.z());
            String owner = owners.get(k);
            if (owner == null) return;
            PlayerRef ref = chunk.getComponent(i, PlayerRef.getComponentType());
            UUID uuid = ref != null ? ref.getUuid() : null;
            // A breaking entity without a PlayerRef has no UUID, so it is always refused on a
            // recorded statue.
            boolean allowed = uuid != null && (uuid.toString().equals(owner) || isOp(uuid));
            if (allowed) {
                // The record is removed on an allowed break, so a statue placed here later is
                // owned by whoever places it.
                owners.remove(k);
                savePlacements();
            } else {
                // Neither the owner nor an operator: refuse the break
                event.setCancelled(true);
                if (ref != null) ref.sendMessage(Message.raw("This statue belongs to someone else - only the owner or an operator can break it."));
            }
        }
        @Nullable @Override
        public Query<EntityStore> getQuery() { return Archetype.empty(); }
        @Nonnull @Override
        public Set<Dependency<EntityStore>> getDependencies() { return RootDependency.lastSet(); }
    }

    public class MysteryRecipeToggleSystem extends EntityEventSystem<EntityStore, CraftRecipeEvent.Pre> {
        public MysteryRecipeToggleSystem() { super(CraftRecipeEvent.Pre.class); }
        @Override
        public void handle(int i, @Nonnull ArchetypeChunk<EntityStore> chunk, @Nonnull Store<EntityStore> store,
                           @Nonnull CommandBuffer<EntityStore> cb, @Nonnull CraftRecipeEvent.Pre pre) {
            try {
                // With the recipe enabled nothing is checked. Only when it is disabled are the
                // outputs scanned, and any recipe that yields the mystery item is cancelled before
                // it runs.
                if (config.recipeEnabled) return;
                CraftingRecipe recipe = pre.getCraftedRecipe();
                if (recipe == null) return;
                MaterialQuantity[] outputs = recipe.getOutputs();
                if (outputs == null) return;
                for (MaterialQuantity out : outputs) {
                    if (out != null && MYSTERY_ID.equals(out.getItemId())) {
                        pre.setCancelled(true);
                        return;
                    }
                }
            } catch (Exception ignored) {}
        }
        @Nullable @Override
        public Query<EntityStore> getQuery() { return Archetype.empty(); }
        @Nonnull @Override
        public Set<Dependency<EntityStore>> getDependencies() { return RootDependency.lastSet(); }
    }

    public class MysteryStatueCraftSystem extends EntityEventSystem<EntityStore, CraftRecipeEvent.Post> {
        public MysteryStatueCraftSystem() { super(CraftRecipeEvent.Post.class); }
        @Override
        public void handle(int i, @Nonnull ArchetypeChunk<EntityStore> chunk, @Nonnull Store<EntityStore> store,
                           @Nonnull CommandBuffer<EntityStore> cb, @Nonnull CraftRecipeEvent.Post post) {
            try {
                // This runs after the craft has completed, so the mystery item should already be
                // in the player's inventory for the swap below to find.
                CraftingRecipe recipe = post.getCraftedRecipe();
                if (recipe == null) return;
                MaterialQuantity[] outputs = recipe.getOutputs();
                if (outputs == null) return;
                boolean isMystery = false;
                for (MaterialQuantity out : outputs)
                    if (out != null && MYSTERY_ID.equals(out.getItemId())) { isMystery = true; break; }
                if (!isMystery) return;
                Player p = chunk.getComponent(i, Player.getComponentType());
                if (p == null) return;
                // The statue is chosen now, on the event thread. Returning on null means no
                // mystery item is consumed when the creature list is empty.
                String statue = randomStatueId();
                if (statue == null) return;
                World world = store.getExternalData().getWorld();
                if (world == null) return;
                // The inventory changes are deferred to the world's own thread. They happen after
                // this handler returns and use the Player captured here.
                world.execute(() -> {
                    try {
                        Inventory inv = p.getInventory();
                        if (inv == null) return;
                        // Consume one mystery statue from the hotbar or storage, then add one random
                        // creature statue to the hotbar, or to storage when the hotbar is full.
                        boolean removed = removeFirstStack(inv.getHotbar(), MYSTERY_ID, 1)
                                || removeFirstStack(inv.getStorage(), MYSTERY_ID, 1);
                        // If no mystery item is found in either container, no statue is given, so
                        // a craft cannot yield a statue without consuming one item.
                        if (removed) {
                            ItemStack rest = inv.getHotbar().addItemStack(new ItemStack(statue, 1));
                            // Whatever the hotbar could not take is offered to storage.
                            if (rest != null) inv.getStorage().addItemStack(rest);
                        }
                    } catch (Exception ignored) {}
                });
            } catch (Exception ignored) {}
        }

        // Removes the given amount from the first slot holding the item id.
        private boolean removeFirstStack(ItemContainer container, String id, int amount) {
            if (container == null) return false;
            // Slots are scanned from 0 up to capacity - 1, and only the first slot holding the id
            // is reduced. The method returns true as soon as that slot is found, without checking
            // the result of the removal.
            short cap = container.getCapacity();
            for (short s = 0; s < cap; s++) {
                ItemStack st = container.getItemStack(s);
                if (st != null && id.equals(st.getItemId())) {
                    container.removeItemStackFromSlot(s, amount);
                    return true;
                }
            }
            return false;
        }

        @Nullable @Override
        public Query<EntityStore> getQuery() { return Archetype.empty(); }
        @Nonnull @Override
        public Set<Dependency<EntityStore>> getDependencies() { return RootDependency.lastSet(); }
    }
}
