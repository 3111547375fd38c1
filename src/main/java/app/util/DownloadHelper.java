/*
 * Starts DownloadManager downloads for a URL and tracks them in static maps so a repeat request
 * for a running URL is refused with a toast. A file already at the target path triggers a dialog
 * offering to download again or to open the system downloads screen, unless that file is still
 * downloading. When a Handler is given, a single shared DownloadProgressObserver is registered for
 * the newest download id, and it clears the URL's task entry on success. Any exception while
 * preparing a download hands the URL to DownloadFileUtils.fallbackDownload.
 */
package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.StrictMode;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;

/**
 * Description:  下载帮助类
 */
public class DownloadHelper {
    /**
     * Keyed by the caller's id argument, not the URL; the value is the local file path chosen for
     * it.
     */
    public static HashMap<String, String> pathByUrl = new HashMap<>();
    /**
     * Keyed by download URL; the value is the DownloadManager id narrowed to int.
     * DownloadProgressObserver removes the entry when the download succeeds.
     */
    public static HashMap<String, Integer> taskIdByUrl = new HashMap<>();
    /**
     * Only the most recently registered observer is kept; registerProgressObserver unregisters the
     * previous one first.
     */
    public static DownloadProgressObserver progressObserver;
    public static String prefsName = "dy_ad_sdk_setting";
    public static String downloadIdKey = "download_id";
    public static String downloadUrlIdKey = "download_url_id";

    public static void startDownload(final Activity activity, final String downloadUrl, String
            id, final Handler handler) {
        try {
            // A URL is refused only while its recorded task reports STATUS_RUNNING; pending,
            // paused, failed or unknown (-1) tasks fall through to start again.
            if (taskIdByUrl.containsKey(downloadUrl)) {
                if (getDownloadStatus(activity, taskIdByUrl.get(downloadUrl)) == DownloadManager.STATUS_RUNNING) {
                    ToastUtils.show(activity, "当前任务正在下载，请在通知栏查看");
                    return;
                }
            }

            DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
            if (Build.VERSION.SDK_INT >= 24) {//让分享出去的文件可被访问
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                // Installs a VM policy built with no checks, replacing any existing StrictMode VM
                // policy for the whole process, not just for this download.
                StrictMode.setVmPolicy(builder.build());
            }
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
            if (Build.VERSION.SDK_INT >= 24) {
                request.setRequiresDeviceIdle(false);
                request.setRequiresCharging(false);
            }
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            String fileName = "" + System.currentTimeMillis();
            try {
                // Takes everything after the last slash, so a URL ending in /pkg/app.apk gives
                // app.apk; a URL with no slash gives the whole URL, since lastIndexOf returns -1.
                fileName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
            final String filePath = DownloadPathUtils.getDownloadPath(activity) + fileName;
            boolean exist = DownloadFileUtils.fileExists(activity, filePath);
            if (exist) {
                // When the file exists and is still downloading, nothing further happens: no
                // dialog, no toast and no new task.
                boolean isDownloading = DownloadFileUtils.isDownloading(activity, filePath);
                if (!TextUtils.isEmpty(id)) {
                    pathByUrl.put(id, filePath);
                }

                if (!isDownloading) {//未在下载，显示弹窗
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("温馨提示");
                    builder.setMessage("当前文件已经存在，是否重新下载？");
                    builder.setPositiveButton("重新下载", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The re-download path repeats the steps of the fresh-download branch
                            // below, except that pathByUrl was already updated above.
                            request.setDestinationUri(Uri.fromFile(new File(filePath)));//设置下载文件的
                            // 保存路径
                            if (Build.VERSION.SDK_INT >= 11) {//如果当前SDK版本>=11（3.0）
                                request.allowScanningByMediaScanner();//表示允许媒体扫描，根据下载的文
                                // 件类型被加入相册、音乐等媒体库
                            }
                            long downloadId = downloadManager.enqueue(request);
                            // Overwrites any older id for this URL, so later status checks follow
                            // only the newest task.
                            taskIdByUrl.put(downloadUrl, (int) downloadId);
                            if (handler != null) {
                                registerProgressObserver(activity, handler, (int) downloadId);
                            }
                            ToastUtils.show(activity, "当前任务正在下载中，可在通知栏查看");
                        }
                    });
                    builder.setNegativeButton("打开该文件", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                Intent intent = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                activity.startActivity(intent);//启动系统下载任务管理器
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    builder.show();
                }
            } else {
                request.setDestinationUri(Uri.fromFile(new File(filePath)));//设置下载文件的保存路
                // 径
                if (Build.VERSION.SDK_INT >= 11) {//如果当前SDK版本>=11（3.0）
                    request.allowScanningByMediaScanner();//表示允许媒体扫描，根据下载的文件类型被加
                    // 入相册、音乐等媒体库
                }
                long downloadId = downloadManager.enqueue(request);
                if (!TextUtils.isEmpty(id)) {
                    pathByUrl.put(id, filePath);
                }
                taskIdByUrl.put(downloadUrl, (int) downloadId);

                if (handler != null) {
                    registerProgressObserver(activity, handler, (int) downloadId);
                }
                ToastUtils.show(activity, "当前任务正在下载中，可在通知栏查看");
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Also reached when enqueueing or building the request fails, so a failed
            // DownloadManager start still hands the URL to the fallback.
            DownloadFileUtils.fallbackDownload(activity, downloadUrl);
        }
    }

    /**
     * Returns the DownloadManager status of the row with this id, or -1 when there is no such row
     * or the query throws.
     */
    public static int getDownloadStatus(Context context, int downloadId) {
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor c = null;
        try {
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context
                    .DOWNLOAD_SERVICE);
            c = downloadManager.query(query);
            if (c != null && c.moveToFirst()) {
                int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                return status;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return -1;
    }

    /**
     * Because the observer is shared, registering a new download stops progress updates for the
     * one registered before.
     */
    public static void registerProgressObserver(Context context, Handler handler, int downloadId) {
        try {
            if (progressObserver != null) {
                context.getContentResolver().unregisterContentObserver(progressObserver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            progressObserver = new DownloadProgressObserver(context, handler);
            progressObserver.setDownloadId(downloadId);
            // Observing descendants of the downloads URI means onChange fires for changes to any
            // of this app's downloads, and the observer then filters by its own id.
            context.getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"), true, progressObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
