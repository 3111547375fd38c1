/*
 * Reads the app's reported events from two places, the local NoteStore and the server's upload
 * list through Uploaded, and filters them by name and parameters. Events are merged by event_id,
 * so one that is both stored and uploaded counts once.
 */
package app.util;

import backend.BackendServer;
import backend.Uploaded;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The events the app reported through its stats engine: still in its store (Box_Note), or uploaded to the server. */
public final class Reports {

    private Reports() {
    }

    /** The stored events, oldest first. */
    public static List<JsonObject> stored() {
        List<JsonObject> events = new ArrayList<>();
        // Each note's event info is parsed as a JSON object, and a malformed one throws out of the
        // test.
        for (BoxNote note : NoteStore.getInstance().getNotes()) {
            events.add(JsonParser.parseString(note.getEventInfo()).getAsJsonObject());
        }
        return events;
    }

    /** Stored or uploaded events of this name whose parameters hold these key, value pairs (looked at a few times:
     *  a batch may be on its way to the server). */
    public static List<JsonObject> reported(BackendServer server, String name, String... keyValues) {
        Map<String, JsonObject> all = new LinkedHashMap<>();
        // Three passes 100 ms apart catch an event that moves from the store to the server between
        // reads. The event_id key keeps such an event from counting twice, and LinkedHashMap keeps
        // first-seen order.
        for (int look = 0; look < 3; look++) {
            for (JsonObject e : stored()) all.put(e.get("event_id").getAsString(), e);
            for (JsonObject e : Uploaded.events(server)) all.put(e.get("event_id").getAsString(), e);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject e : all.values()) {
            if (name.equals(e.get("event_name").getAsString()) && has(e, keyValues)) found.add(e);
        }
        return found;
    }

    public static boolean has(JsonObject event, String... keyValues) {
        // Pairs are read as key then value. A trailing key without a value is ignored, and an
        // empty list matches every event.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            // A missing parameter gives null, which never equals the expected value, so the event
            // does not match.
            if (!keyValues[i + 1].equals(param(event, keyValues[i]))) return false;
        }
        return true;
    }

    public static String param(JsonObject event, String key) {
        if (event.has("parameter")) {
            for (JsonElement p : event.getAsJsonArray("parameter")) {
                // If the array repeats a key, its first entry wins.
                if (key.equals(p.getAsJsonObject().get("key").getAsString())) return p.getAsJsonObject().get("value").getAsString();
            }
        }
        return null;
    }
}
