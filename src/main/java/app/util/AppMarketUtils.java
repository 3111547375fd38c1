package app.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.lannevel.box.BaseApplication;

import java.util.ArrayList;
import java.util.List;

public class AppMarketUtils { //启动应用市场
    /**
     * Created on the first getInstance call, with no locking; the class keeps no per-instance
     * state, so every instance behaves the same.
     */
    private static AppMarketUtils instance = null;
    /**
     * Store packages probed by hasAnyMarketInstalled, in this order; the static block fills it
     * once and nothing in this class changes it later.
     */
    private static List<String> MARKET_PACKAGES = new ArrayList<>();

    static {
        MARKET_PACKAGES.add("com.baidu.appsearch");//百度应用市场
        MARKET_PACKAGES.add("com.qihoo.appstore");//360应用市场
        MARKET_PACKAGES.add("com.tencent.android.qqdownloader");//应用宝
        MARKET_PACKAGES.add("com.xiaomi.market");//小米应用商店
        MARKET_PACKAGES.add("com.oppo.market");//oppo
        MARKET_PACKAGES.add("com.bbk.appstore");//vivo
        MARKET_PACKAGES.add("com.huawei.appmarket");//华为应用市场
        MARKET_PACKAGES.add("com.wandoujia.phoenix2");//豌豆荚
    }

    public static AppMarketUtils getInstance() {
        if (instance == null) {
            instance = new AppMarketUtils();
        }
        return instance;
    }

    //打开市场
    public boolean launchMarket(Context context, String packageName) {
        try {
            // Upper-casing lets the exact comparisons in getMarketPackageForBrand match whatever
            // case the device reports, so a lowercase brand still hits its upper-case entry. The
            // method returns true once an intent has been handed to startMarketIntent, and false
            // for an empty brand or when an ActivityNotFoundException rethrown by
            // startMarketIntent lands in the catch below.
            String brand = getBrand().toUpperCase();
            String market = "";
            if (TextUtils.isEmpty(brand)) {
                Logger2.log("MarketUtils", "没有读取到手机厂商~~");
                return false;
            } else {
                market = getMarketPackageForBrand(brand);
                // An empty result means the brand has no mapping; the two fallback stores are then
                // checked in this fixed order and the first one installed is used.
                if (market == null || "".equals(market)) {
                    if (isPackageInstalled(context, "com.baidu.appsearch")) {
                        startMarketIntent(context, packageName, "com.baidu.appsearch");
                        return true;
                    } else if (isPackageInstalled(context, "com.tencent.android.qqdownloader")) {
                        startMarketIntent(context, packageName, "com.tencent.android.qqdownloader");
                        return true;
                    }
                }
                // Reached directly when the brand has a mapped store.
                startMarketIntent(context, packageName, market);
                return true;
            }
        } catch (ActivityNotFoundException e) {
            Logger2.log("MarketUtils", "要跳转的应用市场不存在!");
        } catch (Exception e) {
            Logger2.log("MarketUtils", "其他错误：" + e.getMessage());
        }
        return false;
    }

    /**
     * Sends the same intent as launchMarket, but to the store package the caller passes, with no
     * brand lookup or fallback; failures are only logged and nothing is reported back.
     */
    public void launchMarketPackage(Context context, String packageName, String market) {
        try {
            startMarketIntent(context, packageName, market);
        } catch (ActivityNotFoundException e) {
            Logger2.log("MarketUtils", "要跳转的应用市场不存在!");
        } catch (Exception e) {
            Logger2.log("MarketUtils", "其他错误：" + e.getMessage());
        }
    }

    private void startMarketIntent(Context context, String packageName, String market) {
        try {
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage(market);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger2.log("MarketUtils", "要跳转的应用市场不存在!");
            throw e;
        } catch (Exception e) {
            Logger2.log("MarketUtils", "其他错误：" + e.getMessage());
        }
    }


    /**
     * 是否有包
     *
     * @param context
     * @param text
     * @return
     */
    private boolean isPackageInstalled(Context context, String text) {
        // Thin wrapper around checkPackageInstalled, with the argument order swapped.
        if (checkPackageInstalled(text, context)) {
            return true;
        }
        return false;
    }

    private boolean checkPackageInstalled(String pkgName, Context context) {
        // An empty name returns false without querying the package manager.
        if ("".equals(pkgName) || pkgName.length() <= 0) {
            return false;
        }
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            // getPackageInfo throws NameNotFoundException for a package that is not installed; the
            // empty catch leaves pi null, so absence gives false instead of an exception.
            pi = pm.getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return pi != null;
    }

    /**
     * Expects the brand already upper-cased. Unknown brands get an empty string, which
     * launchMarket treats as "no mapping". Several brands share one store package.
     */
    private String getMarketPackageForBrand(String brand) {
        if ("HUAWEI".equals(brand))
            return "com.huawei.appmarket";
        if ("OPPO".equals(brand)) {
            return "com.oppo.market";
        }
        if ("VIVO".equals(brand)) {
            return "com.bbk.appstore";
        }
        if ("XIAOMI".equals(brand)) {
            return "com.xiaomi.market";
        }
        if ("LENOVO".equals(brand)) {
            return "com.lenovo.leos.appstore";
        }
        if ("360".equals(brand)) {
            return "com.qihoo.appstore";
        }
        if ("MEIZU".equals(brand)) {
            return "com.meizu.mstore";
        }
        if ("HONOR".equals(brand)) {
            return "com.huawei.appmarket";
        }
        if ("XIAOLAJIAO".equals(brand)) {
            return "com.zhuoyi.market";
        }
        if ("ZTE".equals(brand)) {
            return "zte.com.market";
        }
        if ("NUBIA".equals(brand)) {
            return "com.nubia.neostore";
        }
        if ("ONEPLUS".equals(brand)) {
            return "com.oppo.market";
        }
        if ("MEITU".equals(brand)) {
            return "com.android.mobile.appstore";
        }
        if ("SONY".equals(brand)) {
            return "com.android.vending";
        }
        if ("GOOGLE".equals(brand)) {
            return "com.android.vending";
        }
        return "";
    }

    /**
     * Returns Build.BRAND as is; launchMarket does the upper-casing.
     */
    private String getBrand() {
        return Build.BRAND;
    }

    /**
     * 指定包名的App是否存在
     *
     * @param context
     * @return
     */
    public static boolean hasInstalledPackage(Context context, String packageName) {
        // Matches the exact package name against every installed package. The list is fetched
        // again on each call, so a loop such as hasAnyMarketInstalled queries the package manager
        // once per name.
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> packageInfoList = packageManager
                .getInstalledPackages(0);

        List<String> packageNameList = new ArrayList<>();

        // A null list counts as empty, which gives false.
        if (packageInfoList != null) {
            for (int i = 0; i < packageInfoList.size(); i++) {
                packageNameList.add(packageInfoList.get(i).packageName);
            }
        }
        return packageNameList.contains(packageName);
    }

    /**
     * 是否存在可用的应用商店
     *
     * @return
     */
    public static boolean hasAnyMarketInstalled() {
        String installedMarket = "";
        // Returns true as soon as one listed store is installed. It takes its context from
        // BaseApplication, so it needs no Context argument but relies on that context being set.
        for (int i = 0; i < MARKET_PACKAGES.size(); i++) {
            if (hasInstalledPackage(BaseApplication.getContext(), MARKET_PACKAGES.get(i))) {
                installedMarket = MARKET_PACKAGES.get(i);
                break;
            }
        }
        return !TextUtils.isEmpty(installedMarket);
    }
}
