/*
 * Stands in for DownloadManager.query so the app's progress reads see real byte counts: it runs
 * the host's query, then copies the six listed columns row by row into a MatrixCursor, whose
 * getInt and getLong convert the stored values.
 */
package com.lannevel.box.x5Webview;

import android.app.DownloadManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;

/** The system's download service as an app reads it: the host's DownloadManager answers a query with a cursor whose
 *  byte counts read as 0 through getInt (a real cursor converts its columns); this one answers the same rows in full. */
@Implements(DownloadManager.class)
public class DownloadService extends ShadowDownloadManager {
    /**
     * The order here fixes the index each copied value goes to in the new rows.
     */
    private static final String[] COLUMNS = {DownloadManager.COLUMN_ID, DownloadManager.COLUMN_STATUS, DownloadManager.COLUMN_URI,
            DownloadManager.COLUMN_LOCAL_URI, DownloadManager.COLUMN_TOTAL_SIZE_BYTES, DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR};

    @Implementation
    @Override
    protected Cursor query(DownloadManager.Query query) {
        MatrixCursor rows = new MatrixCursor(COLUMNS);
        // The host cursor is closed once copied, so callers only ever hold the copy; status is
        // read with getInt, ids and byte counts with getLong.
        try (Cursor c = super.query(query)) {
            while (c.moveToNext()) {
                rows.addRow(new Object[]{c.getLong(c.getColumnIndex(COLUMNS[0])), c.getInt(c.getColumnIndex(COLUMNS[1])),
                        c.getString(c.getColumnIndex(COLUMNS[2])), c.getString(c.getColumnIndex(COLUMNS[3])),
                        c.getLong(c.getColumnIndex(COLUMNS[4])), c.getLong(c.getColumnIndex(COLUMNS[5]))});
            }
        }
        // A query with no matches gives an empty cursor that still has these columns.
        return rows;
    }
}
