/*
 * Copies the stats events the test backend has received, read from its private store through
 * reflection.
 */
package backend;

import com.google.gson.JsonObject;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** What the app's stats uploader has sent to the stand-in's stats server, read as the operator's dashboard would. */
public final class Uploaded {

    private Uploaded() {
    }

    public static List<JsonObject> events(BackendServer server) {
        try {
            Field f = BackendServer.class.getDeclaredField("store");
            f.setAccessible(true);
            Store store = (Store) f.get(server);
            synchronized (store) {
                // Copied under the store's lock, so later additions to the store never change a
                // list a caller is iterating.
                return new ArrayList<>(store.statEvents);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
