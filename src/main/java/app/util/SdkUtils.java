/*
 * Static helpers for debug and warning logs, a cache file path, a printable user agent, one shared
 * HTTP client, an installed-package check, and device and SIM values. The telephony readers look
 * up TelephonyManager methods by name through reflection and return an empty string on any
 * failure. getSdkConfig likewise calls a static method on a class loaded by name and returns null
 * when that fails. getHttpClient builds its client on first use and returns the same one
 * afterward.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class SdkUtils {

    /**
     * Gates only logDebug; logWarning always writes, whatever this flag holds.
     */
    public static boolean debugEnabled = false;
    /**
     * Created lazily by getHttpClient and returned unchanged by every later call.
     */
    private static OkHttpClient httpClient;

    public static void logDebug(String content) {
        if (debugEnabled) {
            Log.d("TGSDKAD", content);
        }
    }

    public static String getCacheFilePath(Activity activity, String uniqueName) {
        String cachePath;
        // External storage is tried when it is mounted or is built in (not removable). Each
        // failing lookup falls back to the next: external files dir, then external cache dir, then
        // internal cache dir. A null directory throws on getAbsolutePath and so also falls
        // through.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            try {
                cachePath = activity.getExternalFilesDir("TGSDKCACHE").getAbsolutePath();
            } catch (Exception e) {
                try {
                    cachePath = activity.getExternalCacheDir().getAbsolutePath();
                } catch (Exception e1) {
                    cachePath = activity.getCacheDir().getAbsolutePath();
                }
            }
        } else {
            cachePath = activity.getCacheDir().getAbsolutePath();
        }
        // Example: a uniqueName of "img" yields the chosen directory plus "/img". The directory is
        // not created here.
        cachePath += File.separator + uniqueName;
        return cachePath;
    }

    public static String getUserAgent(Context context) {
        if (context == null)
            return "";

        String userAgent = null;

        // WebSettings.getDefaultUserAgent exists from API 17 (JELLY_BEAN_MR1). Older devices, and
        // a failing call, use the http.agent system property instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                userAgent = WebSettings.getDefaultUserAgent(context);
            } catch (Exception e) {
                userAgent = System.getProperty("http.agent");
            }
        } else {
            userAgent = System.getProperty("http.agent");
        }

        StringBuilder sb = null;

        try {
            sb = new StringBuilder();
            for (int i = 0, length = userAgent.length(); i < length; i++) {
                char c = userAgent.charAt(i);
                if (c > 31 && c < 127) {
                    sb.append(c);
                } else {
                    sb.append(String.format("\\u%04x", (int) c));
                }
            }
        } catch (Exception e) {
            return "";
        }

        return sb.toString();
    }

    public static OkHttpClient getHttpClient() {
        if (httpClient == null) {
            // Every request made through this client passes the logging interceptor, and the
            // connect, read and write timeouts are all three minutes.
            httpClient = new OkHttpClient()
                    .newBuilder()
                    .addInterceptor(new LoggingInterceptor("TGSDK", true))
                    .connectTimeout(3, TimeUnit.MINUTES)
                    .readTimeout(3, TimeUnit.MINUTES)
                    .writeTimeout(3, TimeUnit.MINUTES)
                    .build();

        }
        return httpClient;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {

        if (context == null)
            return false;

        if (TextUtils.isEmpty(packageName))
            return false;

        try {
            // Scans the whole installed list for an exact name match. Any exception from the
            // package manager or the loop reports the package as not installed.
            List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);

            if (packages == null || packages.size() == 0)
                return false;

            for (int i = 0; i < packages.size(); i++) {
                if (packageName.equals(packages.get(i).packageName)) {
                    return true;
                }
            }

        } catch (Exception e) {
            return false;
        }

        return false;
    }

    public static String getImei(Context context) {
        String deviceId = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(
                    Context.TELEPHONY_SERVICE);
            // Below API 21 an empty string is returned without any reflective call.
            if (android.os.Build.VERSION.SDK_INT < 21) {
                return deviceId;
            }

            if (tm != null) {
                Class<?> c = tm.getClass();
                try {
                    // Reads slot 0 and slot 1 and prefers slot 0. If the method is missing, or the
                    // call throws (for example a permission error wrapped in
                    // InvocationTargetException), deviceId stays empty.
                    Method m = c.getDeclaredMethod("getImei", int.class);
                    Object imei1 = m.invoke(tm, 0);
                    Object imei2 = m.invoke(tm, 1);
                    if (imei1 != null) {
                        deviceId = String.valueOf(imei1);
                    } else if (imei2 != null) {
                        deviceId = String.valueOf(imei2);
                    }
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return deviceId;
    }

    public static void logWarning(String content) {
        Log.w("TGSDK", "\n********  TGSDK Warning!!!  ********\n**  " + content
                + "\n************************************\n");
    }

    public static String getSubscriberId(Context context) {
        String subscriberId = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(
                    Context.TELEPHONY_SERVICE);
            if (android.os.Build.VERSION.SDK_INT < 21) {
                return subscriberId;
            }

            if (tm != null) {
                Class<?> c = tm.getClass();
                try {
                    // Uses the same reflective pattern as getImei, with the no-argument
                    // getSubscriberId. An empty result means the value could not be read.
                    Method m = c.getDeclaredMethod("getSubscriberId");
                    Object obj = m.invoke(tm);
                    if (obj != null) {
                        subscriberId = String.valueOf(obj);
                    }
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return subscriberId;
    }

    public static String getSdkConfig(String key) {
        String result = null;

        try {
            // Catching Throwable means a missing class, a missing method or a failing call all
            // yield null rather than an error.
            Class<?> cls = SdkUtils.class.getClassLoader().loadClass(
                    "com.soulgame.sgsdk.tgsdklib.TGSDK");
            Method method = cls.getDeclaredMethod("getSDKConfig", String.class);
            Object obj = method.invoke(null, key);
            if (obj != null) {
                result = String.valueOf(obj);
            }
        } catch (Throwable t) {
        }

        return result;
    }

    public static String getSimOperator(Context context) {
        String simOperator = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(
                    Context.TELEPHONY_SERVICE);
            if (android.os.Build.VERSION.SDK_INT < 21) {
                return simOperator;
            }

            if (tm != null) {
                Class<?> c = tm.getClass();
                try {
                    // Uses the same reflective pattern as getSubscriberId and returns an empty
                    // string when the operator value can't be read.
                    Method m = c.getDeclaredMethod("getSimOperator");
                    Object obj = m.invoke(tm);
                    if (obj != null) {
                        simOperator = String.valueOf(obj);
                    }
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return simOperator;
    }

}
