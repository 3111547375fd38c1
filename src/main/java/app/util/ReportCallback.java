/*
 * The receiver of uploaded data: DefaultTracker calls onReport with each batch as a single JSON
 * string, from a pool thread.
 */
package app.util;

public interface ReportCallback {
    void onReport(String json);
}
