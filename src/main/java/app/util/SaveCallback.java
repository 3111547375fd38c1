/*
 * Receives a save's start, progress, resulting file path and integer error code.
 */
package app.util;

public interface SaveCallback {
    void onStart();

    void onSuccess(String path);

    void onProgress(double pro);

    void onError(int err);
}
