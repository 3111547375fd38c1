/*
 * Downloads a video from a URL into the camera folder, shows its progress in a shared dialog, then
 * adds the file to the media store and opens a share chooser aimed at a fixed external activity.
 * doInBackground only creates and starts the FileDownloader task; the rest of the work arrives
 * through downloadListener's callbacks. The first progress event creates the dialog, and completed
 * or error dismisses it. On completion the saved path goes to saveAndShareVideo. startDownload
 * must set filePath before start(), because completed reads it.
 */
package app.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.widget.Toast;

import com.lannevel.box.BaseApplication;
import com.lannevel.box.R;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;

public class DownloadVideoTask extends AsyncTask<Integer, Integer, String> {
    private String url;
    private Context context;
    /**
     * Static, so it is shared by every instance and outlives any one task; callbacks set it back
     * to null after dismissing, so the next progress event builds a fresh dialog.
     */
    public static VideoProgressDialog progressDialog;
    private boolean cancelable = true;
    /**
     * Absolute path of the target file, written by startDownload just before the download starts
     * and read by the completed callback.
     */
    private String filePath;
    private BaseDownloadTask downloader;


    public DownloadVideoTask(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    protected String doInBackground(Integer... params) {
        Logger2.log("DownLoadAsyncTask", "doInBackground");
        // The AsyncTask's own result is always null; progress and completion come through
        // downloadListener, not through publishProgress.
        startDownload(url);
        return null;
    }

    private FileDownloadListener downloadListener = new FileDownloadListener() {
        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            Logger2.log("DownLoadAsyncTask", "downloadMP4 FileDownloadListener pending" + soFarBytes);
            Logger2.log("DownLoadAsyncTask", "getMainLooper=" + (Looper.myLooper() == Looper.getMainLooper()));
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            Logger2.log("DownLoadAsyncTask", "downloadMP4 FileDownloadListener progress" + soFarBytes);
            Logger2.log("DownLoadAsyncTask", "getMainLooper=" + (Looper.myLooper() == Looper.getMainLooper()));

            // Hint is the formatted total size followed by "保存中" (saving); the format itself comes
            // from FileUtils.formatFileSize.
            String textHint = FileUtils.formatFileSize(totalBytes) + "保存中";

            Logger2.log("DownLoadAsyncTask", "textHint=" + textHint);

            // The dialog is built lazily on the first progress event, over whichever activity
            // ActivityTracker reports, and with cancelable false, so back presses and outside taps
            // do not close it.
            if (progressDialog == null) {
                progressDialog = new VideoProgressDialog(ActivityTracker.getInstance().getActivity(), R.style.BaseDialog, false);
                progressDialog.show();
            }
            if (progressDialog != null) {
                progressDialog.setMessage(textHint);
                // Percentage rounded down, in long so large files don't overflow. For example, 512
                // of 2048 bytes gives 25. An unknown total (0 or less) shows 0.
                int progress = totalBytes > 0 ? (int) (soFarBytes * 100L / totalBytes) : 0;
                progressDialog.setProgress(progress);
            }
        }

        @Override
        protected void completed(BaseDownloadTask task) {

            Logger2.log("DownLoadAsyncTask", "downloadMP4 FileDownloadListener completed");
            Logger2.log("DownLoadAsyncTask", "getMainLooper=" + (Looper.myLooper() == Looper.getMainLooper()));

            // Dismissed and cleared before sharing, so a later download starts with a new dialog
            // rather than this one.
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }


            saveAndShareVideo(filePath);


        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            Logger2.log("DownLoadAsyncTask", "downloadMP4 FileDownloadListener paused");
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {

            Logger2.log("DownLoadAsyncTask", "downloadMP4 FileDownloadListener error");
            // On error only the dialog is closed; nothing is scanned or shared and the failure is
            // only logged.
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }

        @Override
        protected void warn(BaseDownloadTask task) {
            Logger2.log("downloadMP4 FileDownloadListener warn");
        }
    };

    @Override
    protected void onPreExecute() {
        Logger2.log("DownLoadAsyncTask", "onPreExecute");
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        Logger2.log("DownLoadAsyncTask", "onProgressUpdate=" + values[0]);

    }

    private void startDownload(String downloadUrl) {
        String cameraFilePath = FileUtils.getCameraPath();
        // A blank URL shows a toast and starts nothing. doInBackground's thread has no looper, so
        // ToastUtils shows it on the main thread.
        if (StringUtils.isBlank(downloadUrl)) {
            ToastUtils.showToast(BaseApplication.getHostContext(), "数据错误不能进行下载", Toast.LENGTH_SHORT);
            // Nothing will report progress, so the shared dialog is closed here, on the main
            // thread, as the listener's error does.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
            });
            return;
        }

        String nameWithSuffix = FileUtils.getFileNameFromUrl(downloadUrl);
        File file = new File(cameraFilePath, nameWithSuffix);

        filePath = file.getAbsolutePath();
        // setPath(..., false) treats the path as a file, not a directory; the library retries up
        // to 40 times before reporting an error to the listener.
        downloader = FileDownloader.getImpl().create(downloadUrl)
                .setPath(file.getAbsolutePath()
                        , false
                ).setAutoRetryTimes(40)
                .setListener(downloadListener);

        downloader.start();
    }

    private void saveAndShareVideo(String path) {
        try {
            // Without a context nothing is scanned or shared, though the downloaded file stays on
            // disk.
            if (context == null) {
                return;
            }

            // Scanning adds the file to the media store so gallery apps list it; the null mime
            // type and null callback leave detection to the scanner and ignore its result.
            MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{
                    path}, null, null);

            Toast.makeText(BaseApplication.getContext(), "视频已保存至DCIM/Camera相册中", Toast.LENGTH_LONG).show();

            File file = new File(path);
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            // The Uri is built straight from the path with the file scheme, not through a content
            // provider.
            Uri uri = Uri.parse("file://" + file.toString());

            // The explicit component pins the share to the one package and activity named here
            // instead of letting the user pick any receiver.
            ComponentName componentName = new ComponentName(
                    //这里是要跳转到的应用的包名 "com.tencent.mm"
                    "com.tencent.mm",
                    //这里填写类名 "com.tencent.mm.ui.tools.ShareImgUI"
                    "com.tencent.mm.ui.tools.ShareImgUI");

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setComponent(componentName);
            // NEW_TASK is set because the intent may be started from a non-activity context path.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // setType 决定分享的内容类型，影响弹出的分享列表
            intent.setType("video/*");
            // createChooser wraps the targeted intent under the title "分享视频" (share video),
            // started from the activity ActivityTracker currently reports.
            ActivityTracker.getInstance().getActivity().startActivity(Intent.createChooser(intent, "分享视频"));
        } catch (Exception e) {
            Logger2.log("DownLoadAsyncTask", "updateCamera error:" + e.getMessage());
        }


    }


}
