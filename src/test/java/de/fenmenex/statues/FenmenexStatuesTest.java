/*
 * Drives the statue plug-in end to end through StandInServer. Each test may write a config.json
 * into a fresh temporary directory, boots a server on it, and replays place, break, craft and op
 * actions. It then checks the JSON files left in that directory or the text the server printed.
 * Every server a test starts, and every message sent to a player, prints into one shared buffer,
 * so checks search the whole log unless craftedStatue clears it first. Calling start again on the
 * same directory builds a new server that loads the plug-in afresh and sees the files earlier
 * servers wrote.
 */
package de.fenmenex.statues;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

// Starts the plug-in as the stand-in server does, on a fresh data directory, and plays actions.
class FenmenexStatuesTest {
    private static final String STATUE = "FenmenexStatue_Wolf_Gold";
    private static final String MYSTERY = "FenmenexMysteryStatue";

    @TempDir
    Path dir;
    /**
     * JUnit makes a new instance for each test method, so each test begins with an empty buffer.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    private StandInServer start(String config) throws Exception {
        // A null config leaves whatever config.json is already there, so a test's first start
        // finds none and later starts reuse the last file written.
        if (config != null) Files.writeString(dir.resolve("config.json"), config);
        return new StandInServer(dir, new PrintStream(out, true, StandardCharsets.UTF_8));
    }

    private String output() {
        return out.toString(StandardCharsets.UTF_8);
    }

    /**
     * Throws NoSuchFileException when no placements.json has been written; keys look like
     * world:10:64:-3 and values are the owner's UUID as text.
     */
    private JsonObject owners() throws IOException {
        return JsonParser.parseString(Files.readString(dir.resolve("placements.json")))
                .getAsJsonObject().getAsJsonObject("owners");
    }

    @Test
    void firstStartWritesDefaultsAndConfigSwitchesJobs() throws Exception {
        start(null);
        JsonObject cfg = JsonParser.parseString(Files.readString(dir.resolve("config.json"))).getAsJsonObject();
        assertTrue(cfg.get("protectionEnabled").getAsBoolean());
        assertTrue(cfg.get("recipeEnabled").getAsBoolean());
        // The three default weights add up to 100; the int expected values widen to double for the
        // comparison.
        assertEquals(60, cfg.get("weightMarble").getAsDouble());
        assertEquals(25, cfg.get("weightBronze").getAsDouble());
        assertEquals(15, cfg.get("weightGold").getAsDouble());

        StandInServer s = start("{\"protectionEnabled\": false, \"recipeEnabled\": false}");
        s.place("alice", STATUE, 1, 2, 3);
        s.breakBlock("bob", 1, 2, 3);
        assertTrue(output().contains("bob broke " + STATUE));
        // With protection off the placement is never recorded, so no placements.json appears even
        // after a place.
        assertFalse(Files.exists(dir.resolve("placements.json")));
        s.craft("alice", MYSTERY);
        assertTrue(output().contains("alice's craft of " + MYSTERY + " was cancelled"));
        // An ordinary craft still goes through and lands in the first hotbar slot.
        s.craft("alice", "Plank");
        assertTrue(output().contains("alice holds: Plank x1"));
    }

    @Test
    void placedStatuesAreRecordedAndProtected() throws Exception {
        StandInServer s = start(null);
        s.place("alice", STATUE, 10, 64, -3);
        s.place("alice", STATUE, 5, 5, 5);
        s.place("alice", MYSTERY, 1, 1, 1);
        s.place("alice", "Rock", 2, 2, 2);
        JsonObject owners = owners();
        // Only the two plain statues count; the mystery statue and the Rock block get no entry.
        assertEquals(2, owners.size());
        // The negative coordinate stays in the key as written, and the value matches because uuid
        // derives the same name-based UUID the server gives alice.
        assertEquals(StandInServer.uuid("alice").toString(), owners.get("world:10:64:-3").getAsString());

        s.breakBlock("bob", 10, 64, -3);
        assertTrue(output().contains("bob's break was refused"));
        // Messages sent to a player show up in the log behind a [to name] prefix.
        assertTrue(output().contains("[to bob] This statue belongs to someone else"));
        assertTrue(owners().has("world:10:64:-3"));

        // op grants the permission "*", after which this player may break a statue owned by
        // someone else.
        s.op("opal");
        s.breakBlock("opal", 10, 64, -3);
        assertTrue(output().contains("opal broke " + STATUE));
        s.breakBlock("alice", 5, 5, 5);
        assertTrue(output().contains("alice broke " + STATUE));
        // Both the operator's break and the owner's own break remove the record.
        assertEquals(0, owners().size());
    }

    @Test
    void protectionOutlivesARestart() throws Exception {
        StandInServer s = start(null);
        s.place("alice", STATUE, 10, 64, -3);
        // restart shuts the plug-in down and builds a new instance on the same directory while the
        // server keeps its blocks, so the refusal shows that ownership carries over to the new
        // instance.
        s.restart();
        s.breakBlock("bob", 10, 64, -3);
        assertTrue(output().contains("bob's break was refused"));
    }

    private String craftedStatue(String config) throws Exception {
        // Clears the log so the pattern below can match only this call's craft.
        out.reset();
        // A null config reuses the config.json left by the previous call.
        start(config).craft("alice", MYSTERY);
        // Expects the statue alone in the hotbar; for FenmenexStatue_Wolf_Gold group 1 is Wolf and
        // group 2 is Gold, because the greedy word match backs off to the underscore before the
        // tier.
        Matcher m = Pattern.compile("alice holds: FenmenexStatue_(\\w+)_(Marble|Bronze|Gold) x1\\R").matcher(output());
        assertTrue(m.find(), output());
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("statue_creatures.txt")) {
            // trim keeps leading whitespace from producing an empty first name in the split.
            List<String> creatures = List.of(new String(in.readAllBytes(), StandardCharsets.UTF_8).trim().split("\\s+"));
            assertTrue(creatures.contains(m.group(1)), m.group(1));
        }
        return m.group(2);
    }

    @Test
    void mysteryCraftIsSwappedForAWeightedStatue() throws Exception {
        craftedStatue(null);
        // Only gold has any weight, so the tier must be Gold.
        assertEquals("Gold", craftedStatue("{\"weightMarble\": 0, \"weightBronze\": 0, \"weightGold\": 1}"));
        // With every weight at zero, the craft must still yield a statue of some tier.
        craftedStatue("{\"weightMarble\": 0, \"weightBronze\": 0, \"weightGold\": 0}");
        // With a full hotbar the crafted statue lands in storage.
        StandInServer s = start(null);
        for (int n = 0; n < 9; n++) s.craft("alice", "Plank");
        s.craft("alice", MYSTERY);
        // The nine hotbar slots already hold the planks, so the statue must be the only item
        // listed after them, which places it in storage.
        assertTrue(output().matches("(?s).*( Plank x1){9} FenmenexStatue_\\w+ x1\\R"), output());
    }
}
