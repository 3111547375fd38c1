/*
 * Keeps one shared instance whose fields are plain public values with no accessors. Callers read
 * and write them directly on the object returned by getInstance. Every caller therefore sees the
 * same values until one of them writes a new one.
 */
package app.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The video-ad loader's working state (see VideoAdManager): the creative list and the indexes
 * into it, the downloaded file paths, and the creative being shown.
 */
public class SdkConfig2 {
    /**
     * Built when the class loads, so getInstance always returns this same object and never null.
     */
    private static final SdkConfig2 INSTANCE = new SdkConfig2();

    public int nextIndex;
    public int readyIndex;
    public int shownIndex;
    public int fileSlot;
    public String videoPaths;
    public String channel;
    public String shownVideoPaths;
    public String sdkVersion;
    public JSONArray creatives;
    public JSONObject linear;
    public JSONObject companion;
    public boolean advertisedAppInstalled;

    public static SdkConfig2 getInstance() {
        return INSTANCE;
    }
}
