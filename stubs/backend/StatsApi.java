// Stand-in for the stats server of the maker's stats library (not available): keeps the event batches the app uploads.
package backend;

import static backend.BackendServer.fail;
import static backend.BackendServer.obj;
import static backend.BackendServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

final class StatsApi {

    private StatsApi() {
    }

    static void register(BackendServer server, Store store) {
        server.route("/boxtracker/report", req -> report(store, req));
    }

    /** report: {"events": [{event_name, parameter: [{key, value}], ...}]}; each event is kept as it came. */
    private static Object report(Store store, BackendServer.Req req) {
        JsonArray events;
        try {
            events = JsonParser.parseString(req.param("report")).getAsJsonObject().getAsJsonArray("events");
        } catch (RuntimeException e) {
            return fail(-2, "参数错误");
        }
        if (events == null) {
            return fail(-2, "参数错误");
        }
        for (JsonElement e : events) {
            if (e.isJsonObject()) {
                store.statEvents.add(e.getAsJsonObject());
            }
        }
        return ok(obj("received", events.size()));
    }
}
