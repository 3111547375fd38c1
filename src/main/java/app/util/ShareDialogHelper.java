/*
 * Shows a bottom share panel for a short video over the current activity, after a behavior config
 * string arrives to serve as the base of the share URL. Each button animates the panel out,
 * records its method in an analytics event, and then shares to WeChat, copies the link, or
 * downloads. Static state, the single popup and an animating flag, is shared across calls, so a
 * new popup opens only when none is showing and animations never overlap. Download checks storage
 * permission, asks the server for a file URL and passes it to DownloadVideoTask, and dismissing
 * the static progress dialog disposes the request.
 */
package app.util;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import io.reactivex.disposables.Disposable;
import com.lannevel.box.BaseApplication;
import com.lannevel.box.R;
import com.belvalix.answer.home.video.bean.SmallVideoEntity;

import java.util.HashMap;

import org.json.JSONObject;

public class ShareDialogHelper {

    /**
     * True while a slide-in or slide-out runs. Both animation methods return early while it is
     * set, so a tap during the slide-in is ignored.
     */
    private static boolean animating;
    /**
     * The most recently created popup. animateOut dismisses it, and showSharePopup checks it to
     * avoid stacking popups.
     */
    private static PopupWindow sharePopup;
    private static String shareClickTag = "ShareClickItem";

    /**
     * Nothing appears until RemoteConfig's callback delivers the config, which then builds the
     * popup.
     */
    public static void shareVideo(SmallVideoEntity video) {

        RemoteConfig.requestBehaviorConfig(new RemoteConfig.ConfigCallback() {
            @Override
            public void onResult(String currConfig) {
                showSharePopup(currConfig, video);

            }
        });
    }


    private static void showSharePopup(String behaviorConfig, final SmallVideoEntity video) {
        // A call made while a popup is still showing does nothing.
        if (null == sharePopup || !sharePopup.isShowing()) {
            View popupView = LayoutInflater.from(ActivityTracker.getInstance().getActivity()).inflate(R.layout.share_dialog, null);

            // A full-screen popup with focus enabled, so taps on the backdrop reach popupView's
            // own click listener.
            sharePopup = new PopupWindow(popupView,
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
            sharePopup.setOutsideTouchable(true);
            sharePopup.showAtLocation(ActivityTracker.getInstance().getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

            final View shareContent = popupView.findViewById(R.id.share_content);

            animateIn(shareContent);
            // Appends query parameters to the config string. For example, config "base?a=1", video
            // "v9" and user "u2" give "base?a=1&video_id=v9&user_id=u2".
            final String shareUrl = behaviorConfig + "&video_id=" + video.get_id() + "&user_id=" + AccountManager.getInstance().getUserId();
            Logger2.log("ShareLog", "shareurl=" + shareUrl);

            // Tapping the backdrop slides the panel out, and the popup is dismissed when that
            // animation ends.
            popupView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    animateOut(shareContent);
                }
            });


            // One map is shared by all buttons of this popup, and share_method is overwritten on
            // each tap before reporting.
            final HashMap<String, String> params = new HashMap<>();
            popupView.findViewById(R.id.share_to_wx).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    animateOut(shareContent);
                    params.put("share_method", "share_to_wx");
                    BoxTrackerReporter.reportEvent("click_share_video", params);
                    // Shares the URL with the video title and the configured share text. The first
                    // argument is the only difference between the two WeChat buttons.
                    WechatShareUtils.newInstance(ActivityTracker.getInstance().getActivity()).shareWebpage(65538, shareUrl, video.getTitle(), AppConfig.getShareText());
                }
            });

            popupView.findViewById(R.id.share_to_pyq).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    animateOut(shareContent);
                    params.put("share_method", "share_to_pyq");
                    BoxTrackerReporter.reportEvent("click_share_video", params);
                    WechatShareUtils.newInstance(ActivityTracker.getInstance().getActivity()).shareWebpage(65537, shareUrl, video.getTitle(), AppConfig.getShareText());
                }
            });

            popupView.findViewById(R.id.share_to_url).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    animateOut(shareContent);
                    params.put("share_method", "share_to_url");
                    BoxTrackerReporter.reportEvent("click_share_video", params);
                    ClipboardManager manager = (ClipboardManager) AppContextHolder.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    // Stores the URL as a raw URI clip, then confirms with a short toast.
                    manager.setPrimaryClip(ClipData.newRawUri("Label", Uri.parse(shareUrl)));
                    Toast.makeText(BaseApplication.getContext(), ActivityTracker.getInstance().getActivity().getString(R.string.copy_to_clip), Toast.LENGTH_SHORT).show();
                }
            });

            // The download button appears only for videos flagged as downloadable. Otherwise it is
            // removed from the layout.
            if (video.isCan_download()) {
                popupView.findViewById(R.id.share_to_local).setVisibility(View.VISIBLE);
                popupView.findViewById(R.id.share_to_local).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        animateOut(shareContent);
                        params.put("share_method", "share_to_download");
                        BoxTrackerReporter.reportEvent("click_share_video", params);
                        downloadVideoToLocal(video.get_id());
                    }
                });
            } else {
                popupView.findViewById(R.id.share_to_local).setVisibility(View.GONE);
            }

        }
    }

    /**
     * Without storage permission it only requests it and returns, so the user has to tap download
     * again after granting. It also returns when a progress dialog is already showing, which keeps
     * at most one download request active.
     */
    private static void downloadVideoToLocal(String videoId) {
        if (!PermissionHelper.hasStoragePermission()) {
            PermissionRequest.from(ActivityTracker.getInstance().getActivity())
                    .setPermissions(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                    .request();
            return;
        }
        // This endpoint returns the file URL as data.share_url, and success here is code 0.
        String url = "http://api.example/content/video/share_url?video_id=" + videoId;
        if (DownloadVideoTask.progressDialog != null && DownloadVideoTask.progressDialog.isShowing()) {
            return;
        }

        // Stored in DownloadVideoTask's static field, which the guards in this method read.
        DownloadVideoTask.progressDialog = new VideoProgressDialog(ActivityTracker.getInstance().getActivity(), R.style.BaseDialog, false);
        DownloadVideoTask.progressDialog.setProgress(0);
        DownloadVideoTask.progressDialog.setMessage("正在下载,仅需3s哦");
        DownloadVideoTask.progressDialog.show();

        // The Disposable is kept so that dismissing the progress dialog can cancel the request.
        Disposable disposable = RetrofitHttpManager.get(url).execute(new SimpleCallBack() {
            @Override
            public void onSuccess(Object o) {

                handleResponse((String) o);
            }

            @Override
            public void onError(ApiException e) {
                if (DownloadVideoTask.progressDialog != null && DownloadVideoTask.progressDialog.isShowing()) {
                    DownloadVideoTask.progressDialog.dismiss();
                }
                Toast.makeText(BaseApplication.getContext(), "网路不稳定，请稍后再试", Toast.LENGTH_LONG).show();
            }

            public void handleResponse(String response) {
                try {
                    Logger2.log("DownLoadAsyncTask", "downLoadVideoToLocal result=" + response);
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    if (code == 0) {
                        JSONObject dataObject = jsonObject.optJSONObject("data");
                        // A success code with no data object closes the dialog without any
                        // message.
                        if (null == dataObject) {
                            if (DownloadVideoTask.progressDialog != null && DownloadVideoTask.progressDialog.isShowing()) {
                                DownloadVideoTask.progressDialog.dismiss();
                            }
                            return;
                        }
                        String shareUrl = dataObject.optString("share_url");
                        // Requires external storage to be in the MEDIA_MOUNTED state before
                        // starting the task. Otherwise it toasts and closes the dialog.
                        boolean sdCardExist = Environment.getExternalStorageState().equals(
                                android.os.Environment.MEDIA_MOUNTED);
                        if (!sdCardExist) {
                            Toast.makeText(BaseApplication.getContext(), "无法操作SD卡", Toast.LENGTH_LONG).show();
                            if (DownloadVideoTask.progressDialog != null && DownloadVideoTask.progressDialog.isShowing()) {
                                DownloadVideoTask.progressDialog.dismiss();
                            }
                            return;
                        }

                        // The dialog is left showing when the task starts.
                        DownloadVideoTask t = new DownloadVideoTask(BaseApplication.getContext(), shareUrl);
                        t.execute();

                    } else {
                        // A nonzero code closes the dialog and toasts the server's msg only if it
                        // is non-empty.
                        if (DownloadVideoTask.progressDialog != null && DownloadVideoTask.progressDialog.isShowing()) {
                            DownloadVideoTask.progressDialog.dismiss();
                        }
                        String message = jsonObject.optString("msg");
                        if (!TextUtils.isEmpty(message)) {
                            Toast.makeText(BaseApplication.getContext(), message, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (Exception e) {
                    // A malformed response closes the dialog without telling the user.
                    if (DownloadVideoTask.progressDialog != null && DownloadVideoTask.progressDialog.isShowing()) {
                        DownloadVideoTask.progressDialog.dismiss();
                    }
                }
            }
        });
        // Attached after the request starts. Any later dismissal of this dialog disposes the
        // request.
        DownloadVideoTask.progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (disposable != null) {
                    disposable.dispose();
                }
            }
        });
    }


    /**
     * Sets the flag before starting and clears it when the animation ends, so a second call during
     * the slide-in returns without effect.
     */
    private static void animateIn(final View view) {
        if (animating) {
            return;
        }
        Animation animation = AnimationUtils.loadAnimation(ActivityTracker.getInstance().getActivity(), R.anim.tranlate_dialog_in);

        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.clearAnimation();
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animating = true;
        view.startAnimation(animation);
    }

    /**
     * Runs only when no animation is active, and dismisses the popup once the slide-out ends. A
     * tap that arrives mid-animation is dropped, leaving the popup open.
     */
    private static void animateOut(final View view) {
        if (animating) {
            return;
        }
        Animation animation = AnimationUtils.loadAnimation(ActivityTracker.getInstance().getActivity(), R.anim.tranlate_dialog_out);

        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;
                view.clearAnimation();

                if(null!=sharePopup){
                    sharePopup.dismiss();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        animating = true;
        view.startAnimation(animation);
    }
}
