/*
 * Content observer for the downloads provider that reads the latest row for one download id on
 * every change and posts its status and percentage to a Handler. The Handler also goes to the
 * ContentObserver constructor, so onChange is delivered on that Handler's thread. When the row
 * reaches STATUS_SUCCESSFUL, it removes the row's URI from DownloadHelper.taskIdByUrl, so the next
 * startDownload for that URL skips the running check.
 */
package app.util;

import android.app.DownloadManager;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

/**
 * Description:下载进度的监听器
 */
public class DownloadProgressObserver extends ContentObserver {
    private DownloadManager downloadManager;
    private Handler handler;
    private int downloadId;
    private int bytesSoFar;
    private int totalSize;
    private int status;
    private String uri;
    private Context context = null;

    public DownloadProgressObserver(Context context, Handler handler) {
        super(handler);
        this.handler = handler;
        downloadManager = (DownloadManager) context.getSystemService(Context
                .DOWNLOAD_SERVICE);
        this.context = context;
    }

    @Override
    public void onChange(boolean selfChange) {
        // downloadId must be set through setDownloadId before changes arrive; until then it is 0.
        DownloadManager.Query query = new DownloadManager.Query()
                .setFilterById(downloadId);
        Cursor cursor = null;
        try {

            cursor = downloadManager.query(query);
            if (cursor != null && cursor.moveToFirst()) {
                bytesSoFar = cursor.getInt(cursor
                        .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                totalSize = cursor.getInt(cursor
                        .getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                uri = cursor.getString(cursor
                        .getColumnIndex(DownloadManager.COLUMN_URI));
                status = cursor.getInt(cursor
                        .getColumnIndex(DownloadManager.COLUMN_STATUS));
                if (handler != null) {
                    // Message layout: what is 1, arg1 is the DownloadManager status, arg2 is the
                    // percentage from 0 to 100, and obj is the download URI string.
                    Message m = new Message();
                    m.what = 1;
                    int progress = 0;
                    if (totalSize > 0) {
                        // Truncated integer percentage, for example 512 of 2048 bytes gives 25; an
                        // unknown or zero total size leaves progress at 0.
                        progress = (int) (bytesSoFar * 1.0f / totalSize * 100);
                    }
                    m.arg1 = status;
                    m.arg2 = progress;
                    m.obj = uri;
                    handler.sendMessage(m);
                }
                if (status == DownloadManager.STATUS_SUCCESSFUL) {//下载完成
                    // COLUMN_URI holds the requested URL, which matches the taskIdByUrl key set in
                    // DownloadHelper.
                    DownloadHelper.taskIdByUrl.remove(uri);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
    public void setDownloadId(int downloadId) {
        this.downloadId = downloadId;
    }
}
