/*
 * Holds an empty set-up hook: init() does nothing and returns at once.
 */
package app.util;

/**
 * Screen set-up hook called by AboutUsActivity.onCreate. The about screen needs nothing prepared beyond its
 * layout, so there is no work to do here.
 */
public class ActivityHelper {

    public static void init() {
    }
}
