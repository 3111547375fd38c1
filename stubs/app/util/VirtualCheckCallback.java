// Stand-in for the virtual-app-check callback of an anti-cheat library (not on Maven Central), under the app's name.
package app.util;

public interface VirtualCheckCallback {

    /** Called when the app runs inside a virtual (multi-instance) container. */
    void onDetected();
}
