// Stand-in for the maker's utility library com.appbox.baseutils (not published): app-wide client info (package, version, channel, device id, User-Agent), also under its short names.
package com.appbox.baseutils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.UUID;

public class GlobalConfig {

    /** Log switch. */
    public static boolean e = false;

    private static final String DEFAULT_CHANNEL = "official";
    private static final String PREFS = "appbox_global_config";
    private static volatile GlobalConfig instance;
    private static volatile boolean oaidSupported;

    /** User-Agent string of this client. */
    public String f;

    private final Context context;
    private final String packageName;
    private final String versionName;
    private String deviceId;
    private String currentTab;

    private GlobalConfig(Context context) {
        this.context = context;
        this.packageName = context == null ? "" : context.getPackageName();
        String version = "1.0.0";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            if (info.versionName != null) {
                version = info.versionName;
            }
        } catch (Exception ignored) {
        }
        this.versionName = version;
        this.f = packageName + "/" + versionName + " (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    public static GlobalConfig getInstance() {
        if (instance == null) {
            synchronized (GlobalConfig.class) {
                if (instance == null) {
                    instance = new GlobalConfig(currentApplication());
                }
            }
        }
        return instance;
    }

    /** Same as {@link #getInstance()}. */
    public static GlobalConfig a() {
        return getInstance();
    }

    /** Records whether the device supports OAID. */
    public static void a(boolean supported) {
        oaidSupported = supported;
    }

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception ex) {
            return null;
        }
    }

    public String getPackageName() {
        return packageName;
    }

    public String getVersionName() {
        return versionName;
    }

    /** Same as {@link #getVersionName()}. */
    public String l() {
        return getVersionName();
    }

    public String getChannel() {
        return DEFAULT_CHANNEL;
    }

    public String getChannelName() {
        return getChannel();
    }

    /** Same as {@link #getChannel()}. */
    public String m() {
        return getChannel();
    }

    /** A random id made on first use and kept in preferences, so it stays the same across runs. */
    public synchronized String getDeviceId() {
        if (deviceId == null) {
            SharedPreferences prefs = context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String id = prefs == null ? null : prefs.getString("device_id", null);
            if (id == null) {
                id = UUID.randomUUID().toString().replace("-", "");
                if (prefs != null) {
                    prefs.edit().putString("device_id", id).apply();
                }
            }
            deviceId = id;
        }
        return deviceId;
    }

    /** Same as {@link #getDeviceId()}. */
    public String q() {
        return getDeviceId();
    }

    public String getCurrentTab() {
        return currentTab;
    }

    /** Hex digest (algorithm signType, MD5 when empty or unknown) of param followed by unixTime. */
    public String getSignData(String param, String signType, String unixTime) {
        String data = (param == null ? "" : param) + (unixTime == null ? "" : unixTime);
        MessageDigest md;
        try {
            md = MessageDigest.getInstance(signType == null || signType.isEmpty() ? "MD5" : signType.toUpperCase());
        } catch (Exception ex) {
            try {
                md = MessageDigest.getInstance("MD5");
            } catch (Exception never) {
                return "";
            }
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : md.digest(data.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
