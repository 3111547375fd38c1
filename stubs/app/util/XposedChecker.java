// Stand-in for the Xposed check of an anti-cheat library (not on Maven Central), under the app's names: finds the
// Xposed bridge class; turning the hooks off is not possible here, so it only reports whether the framework exists.
package app.util;

public class XposedChecker {

    private static final XposedChecker INSTANCE = new XposedChecker();

    public static XposedChecker getInstance() {
        return INSTANCE;
    }

    public boolean checkAndDisable() {
        try {
            Class.forName("de.robv.android.xposed.XposedBridge", false, ClassLoader.getSystemClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
