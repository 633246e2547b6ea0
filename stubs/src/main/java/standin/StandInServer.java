// Stand-in for the game server: loads the plug-in named in manifest.json as the host does, and plays
// players' actions typed on standard input, one a line.
package standin;

import com.google.gson.JsonParser;
import com.hypixel.hytale.component.ArchetypeChunk;
import com.hypixel.hytale.component.ComponentType;
import com.hypixel.hytale.component.Store;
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
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.joml.Vector3i;

public class StandInServer {
    private final Path dataDirectory;
    private final PrintStream out;
    private JavaPlugin plugin;
    private final Store<EntityStore> store = new Store<>(new EntityStore(new World("world")));
    private final ArchetypeChunk<EntityStore> chunk = new ArchetypeChunk<>();
    private final Map<String, Integer> players = new HashMap<>();
    private final Map<Vector3i, String> blocks = new HashMap<>();

    public StandInServer(Path dataDirectory, PrintStream out) throws Exception {
        this.dataDirectory = dataDirectory;
        this.out = out;
        startPlugin();
    }

    // Loads the plug-in afresh on the same data directory; the world and its blocks stay.
    public void restart() throws Exception {
        call("shutdown");
        startPlugin();
    }

    private void startPlugin() throws Exception {
        String main;
        try (InputStream in = StandInServer.class.getClassLoader().getResourceAsStream("manifest.json")) {
            main = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject().get("Main").getAsString();
        }
        plugin = (JavaPlugin) Class.forName(main).getConstructor(JavaPluginInit.class)
                .newInstance(new JavaPluginInit(dataDirectory));
        call("setup");
        call("start");
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(Path.of(args.length > 0 ? args[0] : "target/server-data"), System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            server.command(line.trim().split("\\s+"));
        }
        server.call("shutdown");
    }

    // The lifecycle methods are protected: the host reaches them as its plug-in loader does.
    void call(String name) throws Exception {
        Method m = JavaPlugin.class.getDeclaredMethod(name);
        m.setAccessible(true);
        m.invoke(plugin);
    }

    void command(String[] a) {
        try {
            switch (a[0]) {
                case "place": place(a[1], a[2], Integer.parseInt(a[3]), Integer.parseInt(a[4]), Integer.parseInt(a[5])); return;
                case "break": breakBlock(a[1], Integer.parseInt(a[2]), Integer.parseInt(a[3]), Integer.parseInt(a[4])); return;
                case "craft": craft(a[1], a[2]); return;
                case "op": op(a[1]); return;
                default:
            }
        } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
            // a command short of arguments falls through to the list
        }
        out.println("commands: place <player> <item> <x> <y> <z> | break <player> <x> <y> <z> | craft <player> <item> | op <player>");
    }

    public static UUID uuid(String player) {
        return UUID.nameUUIDFromBytes(player.getBytes(StandardCharsets.UTF_8));
    }

    // Each player is an entity of the one world, with a PlayerRef and a Player with an empty inventory.
    private int player(String name) {
        return players.computeIfAbsent(name, n -> {
            Map<ComponentType<EntityStore, ?>, Object> components = new HashMap<>();
            components.put(PlayerRef.getComponentType(), new PlayerRef(uuid(n), n, out));
            components.put(Player.getComponentType(), new Player());
            return chunk.addEntity(components);
        });
    }

    private void fire(String player, Object event) {
        plugin.getEntityStoreRegistry().dispatch(player(player), chunk, store, event);
    }

    public void place(String player, String item, int x, int y, int z) {
        PlaceBlockEvent event = new PlaceBlockEvent(new ItemStack(item, 1), new Vector3i(x, y, z));
        fire(player, event);
        if (event.isCancelled()) {
            out.println(player + "'s place was cancelled");
        } else {
            blocks.put(event.getTargetBlock(), item);
            out.println(player + " placed " + item + " at " + x + " " + y + " " + z);
        }
    }

    public void breakBlock(String player, int x, int y, int z) {
        Vector3i pos = new Vector3i(x, y, z);
        String id = blocks.get(pos);
        if (id == null) {
            out.println("no block at " + x + " " + y + " " + z);
            return;
        }
        BreakBlockEvent event = new BreakBlockEvent(new BlockType(id), pos);
        fire(player, event);
        if (event.isCancelled()) {
            out.println(player + "'s break was refused: " + id + " stays");
        } else {
            blocks.remove(pos);
            out.println(player + " broke " + id);
        }
    }

    public void craft(String player, String item) {
        CraftingRecipe recipe = new CraftingRecipe(new MaterialQuantity(item));
        CraftRecipeEvent.Pre pre = new CraftRecipeEvent.Pre(recipe);
        fire(player, pre);
        if (pre.isCancelled()) {
            out.println(player + "'s craft of " + item + " was cancelled");
            return;
        }
        Inventory inv = chunk.getComponent(player(player), Player.getComponentType()).getInventory();
        ItemStack rest = inv.getHotbar().addItemStack(new ItemStack(item, 1));
        if (rest != null) inv.getStorage().addItemStack(rest);
        fire(player, new CraftRecipeEvent.Post(recipe));
        out.println(player + " holds:" + slots(inv.getHotbar()) + slots(inv.getStorage()));
    }

    public void op(String player) {
        PermissionsModule.get().addPermission(uuid(player), "*");
        out.println(player + " is an operator");
    }

    private static String slots(ItemContainer container) {
        StringBuilder s = new StringBuilder();
        for (short i = 0; i < container.getCapacity(); i++) {
            ItemStack st = container.getItemStack(i);
            if (st != null) s.append(' ').append(st.getItemId()).append(" x").append(st.getQuantity());
        }
        return s.toString();
    }
}
