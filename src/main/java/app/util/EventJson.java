/*
 * Wraps fastjson. parse turns stored text into an object of the given class, and toJson collects a
 * data block's events, filtered by eventsArray, under the single key events.
 */
package app.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lannevel.stat.boxtracker.model.DataBlock;
import com.lannevel.stat.boxtracker.model.Event;

/**
 * JSON for the event store: parses stored events and builds the upload body {"events": [...]}.
 */
public class EventJson {

    /**
     * The names of the events that are uploaded (from the tracker's configuration); null or empty means all.
     */
    public static String[] eventsArray;

    public static Object parse(String text, Class<?> clazz) {
        return JSON.parseObject(text, clazz);
    }

    public static JSONObject toJson(DataBlock block) {
        JSONArray events = new JSONArray();
        // A null block or event list gives an object with an empty events array rather than null.
        if (block != null && block.getEvent() != null) {
            for (Event event : block.getEvent()) {
                // Null events are dropped. For example, with eventsArray holding login, the events
                // login, share, login yield two entries.
                if (event != null && isConfigured(event.getEvent_name())) {
                    events.add(JSON.toJSON(event));
                }
            }
        }
        JSONObject json = new JSONObject();
        json.put("events", events);
        return json;
    }

    private static boolean isConfigured(String eventName) {
        if (eventsArray == null || eventsArray.length == 0) {
            return true;
        }
        for (String name : eventsArray) {
            // The comparison is exact and case-sensitive; a null entry in the array matches
            // nothing.
            if (name != null && name.equals(eventName)) {
                return true;
            }
        }
        return false;
    }
}
