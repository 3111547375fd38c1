package com.lannevel.adx.sdk.tracker.report.core;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Parameters added to every ad event (the user fields AdxManager.setUserInfo puts here).
 */
public class AdBoxTracker {

    public static Map<String, String> mGlobalParams = Collections.synchronizedMap(new HashMap<String, String>());
}
