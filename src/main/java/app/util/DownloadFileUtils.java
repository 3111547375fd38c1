/*
 * Answers whether a file exists and whether the system DownloadManager still has an unfinished
 * download into a given path. It does this by matching the path's file URI against each download's
 * local URI. It can also hand a URL to another app with a view intent.
 */
package app.util;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;

/**
 * File checks for DownloadHelper, and the browser download used when the system DownloadManager can't be.
 */
public class DownloadFileUtils {

    public static boolean fileExists(Context context, String filePath) {
        return filePath != null && new File(filePath).exists();
    }

    /** True when the DownloadManager has a pending, running or paused download into this file. */
    public static boolean isDownloading(Context context, String filePath) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (manager == null || filePath == null) {
            return false;
        }
        // Compared as a string, so the path must give exactly the URI text the download row holds.
        String target = Uri.fromFile(new File(filePath)).toString();
        // The status constants are bits, so ORing them selects downloads in any of the three
        // states; finished or failed downloads don't count.
        DownloadManager.Query query = new DownloadManager.Query().setFilterByStatus(
                DownloadManager.STATUS_PENDING | DownloadManager.STATUS_RUNNING | DownloadManager.STATUS_PAUSED);
        try (Cursor c = manager.query(query)) {
            if (c == null) {
                return false;
            }
            int column = c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
            // A negative column index means the column is missing; the loop then ends without
            // reading and the method returns false.
            while (column >= 0 && c.moveToNext()) {
                if (target.equals(c.getString(column))) {
                    return true;
                }
            }
        } catch (Exception e) {
            // A query error is logged and treated as not downloading.
            Logger2.e("DownloadFileUtils", e);
        }
        return false;
    }

    /** Hands the URL to the browser, which downloads it. */
    public static void fallbackDownload(Activity activity, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK lets the viewing app start in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            // When no app can handle the URL, the error only reaches the log, with no other
            // feedback.
            Logger2.e("DownloadFileUtils", e);
        }
    }
}
