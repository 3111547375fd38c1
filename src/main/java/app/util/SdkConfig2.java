package app.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The video-ad loader's working state (see VideoAdManager): the creative list and the indexes
 * into it, the downloaded file paths, and the creative being shown.
 */
public class SdkConfig2 {
    private static final SdkConfig2 INSTANCE = new SdkConfig2();

    public int retryCount;
    public int loadCount;
    public int errorCount;
    public int retryLimit;
    public String countryCode;
    public String channel;
    public String language;
    public String sdkVersion;
    public JSONArray extraArray;
    public JSONObject primaryJson;
    public JSONObject secondaryJson;
    public boolean debugEnabled;

    public static SdkConfig2 getInstance() {
        return INSTANCE;
    }
}
