/*
 * Resolves, caches and creates the directory where downloads go. The first call picks the app's
 * external "Download" files directory and falls back to internal file storage if that lookup
 * throws. Later calls reuse the cached string.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

public class DownloadPathUtils {

    private static String downloadPath = "";

    public static String getDownloadPath(Context context) {
        if (TextUtils.isEmpty(downloadPath)) {
            try {
                // getExternalFilesDir can return null when external storage is unavailable. The
                // resulting exception lands in the catch, which picks internal storage instead.
                // The trailing slash lets callers append a file name directly.
                downloadPath = context.getExternalFilesDir("Download").getAbsolutePath() + "/";
            } catch (Exception e) {
                e.printStackTrace();
                downloadPath = context.getFilesDir().getAbsolutePath() + "/";
            }
        }
        Log.i("json", "download_file_path = " + downloadPath);
        // Runs on every call, not just the first, so a directory deleted after caching is created
        // again.
        ensureDirectory(downloadPath);
        return downloadPath;
    }

    public static void ensureDirectory(String path) {
        try {
            File file = new File(path);
            if (!file.exists()) {
                // mkdirs also creates missing parents; its false result is ignored, so callers get
                // no signal that creation failed.
                file.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
