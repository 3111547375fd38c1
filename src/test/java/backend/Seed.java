/*
 * Writes a user's state straight into the test backend's private store through reflection, so a
 * test can start from earlier play without driving the app there. Each write holds the store's
 * monitor, the same one Uploaded reads under.
 */
package backend;

import java.lang.reflect.Field;
import java.util.List;

/** Test input on the backend stand-in: a user's earlier play (right answers, cash, coins, liked songs) and the store review. */
public final class Seed {

    private Seed() {
    }

    private static Store store(BackendServer server) {
        try {
            // The field is private to BackendServer, and a lookup failure becomes an
            // AssertionError that fails the test.
            Field f = BackendServer.class.getDeclaredField("store");
            f.setAccessible(true);
            return (Store) f.get(server);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The user of this yid has answered right this often and holds this cash (cents) and these coins. */
    public static void user(BackendServer server, String yid, int right, long cents, long coins) {
        Store store = store(server);
        synchronized (store) {
            // The yid must already be in usersByYid; an unknown one gives null and a
            // NullPointerException on the next line.
            User u = store.usersByYid.get(yid);
            u.rightCount = right;
            u.cents = cents;
            u.coins = coins;
        }
    }

    /** The user has liked these songs (music ids of the quiz, "m101".."m108"), in this order. */
    public static void likes(BackendServer server, String yid, List<String> musicIds) {
        Store store = store(server);
        synchronized (store) {
            User u = store.usersByYid.get(yid);
            // Cleared first, so the list holds exactly the given ids in the given order.
            u.likedMusic.clear();
            u.likedMusic.addAll(musicIds);
        }
    }

    /** The user is logged in without WeChat (the server holds no open id for withdrawals). */
    public static void withoutWeChat(BackendServer server, String yid) {
        Store store = store(server);
        synchronized (store) {
            User u = store.usersByYid.get(yid);
            // tourist set to false with a null openId means the user is logged in but has no id
            // the server can use for withdrawals.
            u.tourist = false;
            u.openId = null;
        }
    }

}
