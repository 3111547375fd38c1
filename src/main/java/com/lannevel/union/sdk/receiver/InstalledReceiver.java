/*
 * Remembers which package each ad click was for and, once one of those packages is installed,
 * decides whether a network helper claims the install or it must be reported as a market install.
 * registerInstallingApp fills a static map and registers one receiver on the tool's context the
 * first time it can. onReceive takes the package's entry out of the map and then asks every
 * helper. Both methods touch the map only while holding the class lock.
 */
package com.lannevel.union.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.helper.GDTHelper;
import com.lannevel.union.sdk.helper.KSHelper;
import com.lannevel.union.sdk.helper.SSPHelper;
import com.lannevel.union.sdk.helper.TTHelper;
import com.lannevel.union.sdk.model.AdInfo;
import com.lannevel.union.sdk.tracker.UnionAdTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * Watches app installs after an ad click. An install the networks downloaded themselves is
 * reported by their helpers (installFinish); any other clicked package that gets installed came
 * from the market.
 */
public class InstalledReceiver extends BroadcastReceiver {

    /**
     * Keyed by package name. A later click on the same package replaces the earlier AdInfo, and an
     * entry stays until that package's install broadcast arrives.
     */
    private static final Map<String, AdInfo> clickedApps = new HashMap<>();
    private static InstalledReceiver receiver;

    /**
     * Called on every ad click; registers the receiver the first time.
     */
    public static synchronized void registerInstallingApp(String packageName, AdInfo adInfo) {
        if (TextUtils.isEmpty(packageName) || adInfo == null) {
            return;
        }
        clickedApps.put(packageName, adInfo);
        Context context = AdUnionTool.getAdTool().getContext();
        // Registered at most once per process, and not while the context is null. In that case the
        // click is still stored, but nothing listens until a later click finds a context.
        if (receiver == null && context != null) {
            receiver = new InstalledReceiver();
            IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
            // ACTION_PACKAGE_ADDED carries a package: URI, so a filter without this scheme would
            // match none of these broadcasts.
            filter.addDataScheme("package");
            context.registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getData() == null) {
            return;
        }
        String packageName = intent.getData().getSchemeSpecificPart();
        AdInfo adInfo;
        synchronized (InstalledReceiver.class) {
            // Removed even when a helper claims the install, so each stored click leads to at most
            // one market report.
            adInfo = clickedApps.remove(packageName);
        }
        // Non-short-circuit | so every helper gets installFinish for this package, even after an
        // earlier one has returned true.
        boolean reported = TTHelper.installFinish(packageName)
                | GDTHelper.installFinish(packageName)
                | KSHelper.installFinish(packageName)
                | SSPHelper.installFinish(packageName);
        // Installs of packages that were never clicked (adInfo null) are ignored.
        if (!reported && adInfo != null) {
            BLogger.d("UAD_LOG", "市场安装广告应用 " + packageName);
            UnionAdTracker.installedByMarket(adInfo);
        }
    }
}
