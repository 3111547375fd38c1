package com.lannevel.box;

import android.app.Application;
import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.liulishuo.filedownloader.FileDownloader;

import app.util.ActivityTracker;

/**
 * The application: keeps the process start time and the application context, holds the video
 * cache proxy, and feeds the current-activity trackers from the activity lifecycle.
 */
public class BaseApplication extends Application {

    /**
     * When the process started (attachBaseContext); durations until the first screens are measured
     * from it.
     */
    public static long firstTime;

    private static BaseApplication instance;
    private static HttpProxyCacheServer proxy;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        firstTime = System.currentTimeMillis();
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(ActivityTracker.getInstance());
        registerActivityLifecycleCallbacks(UnionActivityUtils.getInstance());
        FileDownloader.setup(this);
    }

    public static Context getContext() {
        return instance;
    }

    /**
     * The context of the app that hosts this one (the same application here).
     */
    public static Context getHostContext() {
        return instance;
    }

    public static synchronized HttpProxyCacheServer getProxy() {
        if (proxy == null) {
            proxy = new HttpProxyCacheServer(instance);
        }
        return proxy;
    }
}
