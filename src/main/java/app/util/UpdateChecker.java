/*
 * Reads the installed versionName and compares it with RemoteConfig.appVersion part by part as
 * numbers. Unless updateMode is "no_need" and only when the remote version is newer, it shows a
 * dialog whose positive button opens the market page through AppMarketUtils. In force mode the
 * dialog cannot be cancelled, has no negative button, and its positive button is rebound after
 * showing.
 */
package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.view.View;

/**
 * Compares the version the config announces (RemoteConfig.appVersion, updateMode) with the
 * installed one and, when it is newer and an update is wanted, offers the app market page.
 * updateMode "force" makes the dialog impossible to dismiss; "no_need" turns the check off.
 */
public class UpdateChecker {
    private static final String TAG = "UpdateChecker";
    private static final UpdateChecker INSTANCE = new UpdateChecker();

    public static UpdateChecker getInstance() {
        return INSTANCE;
    }

    public void checkUpdate(final Activity activity, String channel) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // If the package info cannot be read, installed stays "". That compares as version 0, so
        // any remote version above 0 offers the update.
        String installed = "";
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            installed = info.versionName;
        } catch (Exception e) {
            Logger2.log(TAG, "no package info: " + e.getMessage());
        }
        Logger2.log(TAG, "checkUpdate channel=" + channel + " installed=" + installed + " remote=" + RemoteConfig.appVersion + " mode=" + RemoteConfig.updateMode);
        // Returning on <= 0 means an equal or older remote version never shows the dialog.
        if ("no_need".equals(RemoteConfig.updateMode) || compareVersions(RemoteConfig.appVersion, installed) <= 0) {
            return;
        }
        boolean force = "force".equals(RemoteConfig.updateMode);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("发现新版本")
                .setMessage("新版本 " + RemoteConfig.appVersion + " 已发布，请更新")
                .setCancelable(!force)
                .setPositiveButton("去更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppMarketUtils.getInstance().launchMarket(activity, activity.getPackageName());
                    }
                });
        // Only the non-forced dialog gets a "later" button; a null listener just dismisses it.
        if (!force) {
            builder.setNegativeButton("以后再说", null);
        }
        AlertDialog dialog = builder.show();
        // The button is rebound after show() because its default handling closes the dialog. With
        // this listener, a tap opens the market but the forced dialog stays on screen.
        if (force) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppMarketUtils.getInstance().launchMarket(activity, activity.getPackageName());
                }
            });
        }
    }

    /**
     * Compares dotted version names part by part as numbers ("1.0.10" is newer than "1.0.9");
     * a part that is not a number counts as 0.
     */
    private static int compareVersions(String a, String b) {
        // A null version counts as having no parts, so every part is read as 0.
        String[] pa = a == null ? new String[0] : a.split("\\.");
        String[] pb = b == null ? new String[0] : b.split("\\.");
        // The loop runs to the longer array and pads the shorter with 0: "2.0" against "2" gives
        // 2=2, then 0=0, so the result is 0. "1.0.10" against "1.0.9" stops at the third part,
        // where 10 > 9 gives 1.
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int va = i < pa.length ? toInt(pa[i]) : 0;
            int vb = i < pb.length ? toInt(pb[i]) : 0;
            if (va != vb) {
                return va < vb ? -1 : 1;
            }
        }
        return 0;
    }

    private static int toInt(String part) {
        try {
            // An empty or non-numeric part such as "beta" throws here and is read as 0.
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
