/*
 * Runs the two invite flows: sharing an invite picture and submitting a friend's invite code.
 * shareInvite posts to the invite endpoint, and when the code is 1 it reads data.pic_url. On a
 * background thread it then downloads the picture with downloadBitmap, writes it to external
 * storage with saveBitmap and passes the file to WechatShareUtils on the activity's UI thread.
 * submitInviteCode posts the typed code; on success it broadcasts a MessageEvent, shows the
 * bind-success dialog and closes the input dialog, and otherwise shows the server message in the
 * dialog's tip view. Failures surface only as toasts or log lines and are never returned to the
 * caller.
 */
package app.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.exception.ApiException;
import com.lannevel.box.message.MessageEvent;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import org.greenrobot.eventbus.EventBus;

public class InviteUtils {
    public static void shareInvite(Context context) {
        // The click event is reported before the request is sent, so it is counted even when the
        // request fails.
        BoxTrackerReporter.reportEvent("u_click_share", null);
        RetrofitHttpManager.post("http://api.example/friends/invite").execute(new TongdunCallBack() {
            @Override
            public void onSuccess(Object response) {
                // The response is cast to String, so the callback must deliver the raw body text;
                // handleResponse parses it as JSON.
                handleResponse((String) response);
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                ToastUtils.showToast(AppContextHolder.getContext(), "分享失败，请稍后再试", Toast.LENGTH_LONG);
            }

            public void handleResponse(String response) {
                super.onSuccess(response);
                Logger2.log("InviteDataUtils", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    // Only code 1 counts as success; any other code, a missing field or unparsable
                    // JSON ends in the same failure toast.
                    if (code == 1) {
                        String data = jsonObject.getJSONObject("data").optString("pic_url");
                        // The foreground activity comes from ActivityTracker, not from the context
                        // argument. If it is null, the thread is created but never started, so
                        // nothing is shared and no toast appears.
                        final Activity activity = ActivityTracker.getInstance().getActivity();
                        Thread downloadThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    WechatShareUtils wechatShareUtils = new WechatShareUtils(activity);
                                    File file;
                                    // The network download and the file write both run here, off
                                    // the main thread. The name is the current time in
                                    // milliseconds, so repeated shares write separate files.
                                    file = saveBitmap(downloadBitmap(data), System.currentTimeMillis() + ".png");
                                    // the share toasts or starts WeChat: on the main thread
                                    activity.runOnUiThread(() -> wechatShareUtils.shareImageFile(activity, file));
                                    // Reported right after the share is queued to the UI thread,
                                    // not after the share finishes.
                                    BoxTrackerReporter.reportEvent("u_share", null);
                                } catch (Exception e) {
                                    // Download, save and share failures are only logged; this
                                    // thread shows the user no toast.
                                    Logger2.log("InviteDataUtils", e.getMessage());
                                }
                            }
                        });
                        if (activity != null) {
                            downloadThread.start();
                        }

                    } else {
                        ToastUtils.showToast(AppContextHolder.getContext(), "分享失败，请稍后再试", Toast.LENGTH_LONG);
                    }
                } catch (Exception e) {
                    Logger2.log("InviteDataUtils", e.getMessage());
                    ToastUtils.showToast(AppContextHolder.getContext(), "分享失败，请稍后再试", Toast.LENGTH_LONG);
                }
            }
        });
    }

    public static void submitInviteCode(Context context, TextView tip, Dialog dialog, String code) {
        // Sends the typed code as the "code" form parameter.
        RetrofitHttpManager.post("http://api.example/friends/submit")
                .params("code", code)
                .execute(new TongdunCallBack() {
                    @Override
                    public void onSuccess(Object response) {
                        handleResponse((String) response);
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        ToastUtils.showToast(AppContextHolder.getContext(), "网络异常，请稍后再试", Toast.LENGTH_LONG);
                    }

                    public void handleResponse(String response) {
                        super.onSuccess(response);
                        Logger2.log("InviteDataUtils", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            if (code == 1) {
                                JSONObject dataObject = jsonObject.getJSONObject("data");
                                // Subscribers on the default EventBus are notified before the
                                // success dialog is shown.
                                EventBus.getDefault().post(new MessageEvent(8));
                                // If energy or extract is missing, the dialog shows 50 and 2
                                // instead.
                                int energy = dataObject.optInt("energy", 50);
                                int extract = dataObject.optInt("extract", 2);
                                DialogHelper.showBindSuccessDialog(context, energy, extract);
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            } else {
                                // getString throws when message is absent, and the catch below
                                // then only logs. The tip text is set only when both the dialog
                                // and the tip view were passed in.
                                String message = jsonObject.getString("message");
                                if (dialog != null && tip != null) {
                                    tip.setText(message);
                                    tip.setVisibility(View.VISIBLE);
                                }
                            }
                        } catch (Exception e) {
                            Logger2.log("InviteDataUtils", e.getMessage());
                        }

                    }
                });
    }

    /**
     * Returns null when an IOException occurs or when the stream cannot be decoded, so callers
     * must be ready for null.
     */
    public static final Bitmap downloadBitmap(String picUrl) {
        Bitmap bitmap = null;
        try {
            URL url = new URL(picUrl);
            HttpURLConnection conn = (HttpURLConnection) url
                    .openConnection();
            conn.setDoInput(true);
            // getContentLength returns -1 when the server sends no length; the default-size buffer
            // is then used. Otherwise the buffer is sized to hold the whole body.
            int lengthOfFile = conn.getContentLength();
            conn.connect();
            InputStream icon_image = conn.getInputStream();
            BufferedInputStream bis;
            bis = lengthOfFile > 0 ? new BufferedInputStream(icon_image, lengthOfFile)
                    : new BufferedInputStream(icon_image);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A sample size of 2 halves each side: a 1000x1600 picture decodes to 500x800, a
            // quarter of the pixels and memory.
            options.inSampleSize = 2;
            bitmap = BitmapFactory.decodeStream(bis, new Rect(
                    0, 0, 0, 0), options);

        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Writes the bitmap as JPEG at quality 80 into a wuliu folder at the root of external storage
     * and returns that file. mkdir creates only that one level, under the existing storage root.
     * An IOException from opening or writing the file reaches the caller.
     */
    public static File saveBitmap(Bitmap mBitmap, String bitName) throws IOException {
        String path = InviteUtils.getExternalStoragePath();
        path = path + "/wuliu/";
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdir();
        }

        File f = new File(path + bitName);
        FileOutputStream fOut;
        fOut = new FileOutputStream(f);
        BufferedOutputStream bos;
        bos = new BufferedOutputStream(fOut);
        mBitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        bos.flush();
        bos.close();
        return f;
    }

    /**
     * Expects external storage to be in the MEDIA_MOUNTED state; only then is SDCardRoot assigned.
     */
    public static String getExternalStoragePath() {
        File SDCardRoot = null;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            SDCardRoot = Environment.getExternalStorageDirectory();
        }
        return SDCardRoot.toString();
    }
}
