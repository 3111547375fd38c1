// Stand-in for the emulator-check callback of an anti-cheat library (not on Maven Central), under the app's name.
package app.util;

public interface EmulatorCheckCallback {

    /** The emulator features found (empty when none). */
    void onResult(String name);
}
