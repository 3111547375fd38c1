// Stand-in for the maker's HTTP library com.appbox.retrofithttp (not published): the cookies every request carries.
package com.appbox.retrofithttp;

import com.appbox.baseutils.GlobalConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CookieUtils {

    private static final Map<String, String> COOKIES = new ConcurrentHashMap<>();

    private CookieUtils() {
    }

    public static void addCookie(String name, String value) {
        if (name == null) {
            return;
        }
        if (value == null) {
            COOKIES.remove(name);
        } else {
            COOKIES.put(name, value);
        }
    }

    public static void removeCookie(String name) {
        if (name != null) {
            COOKIES.remove(name);
        }
    }

    /** Adds the client cookies (device id, channel, version), called once the basic permissions are settled. */
    public static void init() {
        GlobalConfig config = GlobalConfig.getInstance();
        addCookie("device_id", config.getDeviceId());
        addCookie("channel", config.getChannel());
        addCookie("version_name", config.getVersionName());
    }

    /** The Cookie header value ("a=1; b=2"), or null when no cookie is kept. */
    public static String getCookieHeader() {
        if (COOKIES.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : COOKIES.entrySet()) {
            if (sb.length() > 0) {
                sb.append("; ");
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }
}
