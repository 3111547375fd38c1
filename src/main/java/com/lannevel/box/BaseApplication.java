package com.lannevel.box;

import android.app.Application;
import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;
import com.lannevel.stat.boxtracker.core.ReportUploader;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.liulishuo.filedownloader.FileDownloader;

import app.util.ActivityTracker;
import app.util.NoteStore;
import app.util.TrackerManager;

/**
 * The application: keeps the process start time and the application context, holds the video
 * cache proxy, feeds the current-activity trackers from the activity lifecycle, and starts the
 * event store and its uploader.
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
        // the event store and its uploader, before the first screen reports anything
        NoteStore.getInstance().init(this);
        TrackerManager.getInstance().init(this, new ReportUploader());
        TrackerManager.getInstance().start();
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
