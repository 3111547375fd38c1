/*
 * Stateless helpers over one AdItem.Bid: two null-safe checks that sort a bid into an SDK redirect
 * or a showable creative, and the click path, which reports the click first and then opens the
 * bid's link through the system or the in-app browser.
 */
package com.lannevel.adx.sdk.ad;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.lannevel.adx.sdk.LiquidAdDownloadListener;
import com.lannevel.adx.sdk.model.AdItem;
import com.lannevel.adx.sdk.tracker.LiquidAdTracker;
import com.lannevel.box.x5Webview.X5WebViewActivity;

import java.util.List;

/**
 * Checks and click handling of ADX bids.
 */
public class AdUtils {

    /**
     * A bid that names an SDK to fill from ("__sdk__tt", ...) instead of carrying its own creative.
     */
    public static boolean isSdkAd(AdItem.Bid bid) {
        // Each step is null-checked, so a missing bid or payload counts as not an SDK bid and
        // falls to the own-creative path.
        return bid != null && bid.getPayload() != null && bid.getPayload().startsWith("__sdk__");
    }

    /**
     * A bid with a creative image to show.
     */
    public static boolean isVaild(AdItem.Bid bid) {
        if (bid == null || bid.getAdmnative() == null) {
            return false;
        }
        List<AdItem.Bid.Admnative.Assets> assets = bid.getAdmnative().getAssets();
        // Only the first asset is examined and either image slot is enough; if that asset has
        // neither image, the bid is invalid even when later assets have images.
        return assets != null && !assets.isEmpty() && assets.get(0) != null
                && (assets.get(0).getImg() != null || assets.get(0).getImg2() != null);
    }

    /**
     * Reports the click and opens the bid's link: action 2 (an app download) goes to the system,
     * anything else to the app's browser.
     */
    public static void adClick(View view, AdItem.Bid bid, int index, LiquidAdDownloadListener downloadListener) {
        // The click is reported before the checks below, so a null view or a bid without a link is
        // still counted as clicked.
        LiquidAdTracker.click(bid);
        if (view == null || bid == null || TextUtils.isEmpty(bid.getLink())) {
            return;
        }
        Context context = view.getContext();
        if (bid.getAction() == 2) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bid.getLink()));
            // NEW_TASK lets the start work from a non-Activity context such as the application
            // context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                // A link no installed app can handle throws here; the exception is printed and the
                // click ends without opening anything.
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            X5WebViewActivity.startWebViewActivity(context, bid.getLink());
        }
    }
}
