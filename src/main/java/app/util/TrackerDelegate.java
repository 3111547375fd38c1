/*
 * The operations TrackerManager forwards to the tracker that does the work: recording events and
 * pages, starting, and triggering uploads.
 */
package app.util;

import java.util.Map;

public interface TrackerDelegate {
    void onEvent(String eventId, Map<String, String> map);

    void onPageEntry(String appAction, Map map);

    void onPageLeave(Map map);

    boolean start();

    void upload();

    void scheduleUpload();
}
