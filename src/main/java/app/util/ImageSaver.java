/*
 * Saves a remote image into an app cache file by driving FileDownloader2 and turning its events
 * into SaveCallback calls. save resolves the cache path from the weakly held activity, deletes any
 * old file, posts onStart, then starts the download. Progress is forwarded straight through, while
 * success and failure are posted through SdkManager. A single SaveCallback receives every outcome,
 * including errors raised while setting up the save.
 */
package app.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.lang.ref.WeakReference;

public class ImageSaver {
    public static int pendingSaves = 0;
    /**
     * Weak, so a pending save does not keep the activity from being garbage collected; save reads
     * it once at the start.
     */
    private final WeakReference<Activity> activityRef;
    private SaveCallback callback;
    private static int defaultState = 1;
    /**
     * Used only to delay onSuccess, and the delay starts after the SdkManager.post hop has run.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public ImageSaver(Activity activity, SaveCallback callback) {
        activityRef = new WeakReference<>(activity);
        this.callback = callback;
    }

    // Downloads url into the cache file named fileName; reports error 3 for a missing name
    // or activity and error 2 for a failed download
    public void save(String url, String fileName) {
        try {
            Activity activity = activityRef.get();
            // This error is delivered directly on the calling thread, unlike every other outcome,
            // which goes through SdkManager.post.
            if (TextUtils.isEmpty(fileName)) {
                if (callback != null) {
                    callback.onError(3);
                }
                return;
            }

            // A null activity means it has been collected; code 3 is then posted in the else
            // branch.
            if (activity != null) {
                try {
                    // A SecurityException or any other exception from here up to the download call
                    // is reported as code 2.
                    final String cachePath = SdkUtils.getCacheFilePath(activity, fileName);
                    File file = new File(cachePath);
                    if (file.exists()) {
                        file.delete();
                    }

                    // onStart is posted, while progress calls are not, so onStart is not
                    // guaranteed to arrive before the first onProgress.
                    SdkManager.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onStart();
                            }
                        }
                    });

                    FileDownloader2.getInstance().download(url, cachePath, new FileDownloader2.DownloadListener() {
                        @Override
                        public void onComplete() {
                            // FileDownloader2 already waited 1000 ms before calling onComplete.
                            // This adds an SdkManager.post hop and another 800 ms, so onSuccess
                            // arrives at least about 1.8 s after the file is flushed.
                            SdkManager.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    mainHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (callback != null) {
                                                callback.onSuccess(cachePath);
                                            }
                                        }
                                    }, 800);

                                }
                            });

                        }

                        @Override
                        public void onProgress(float progress) {
                            if (callback != null) {
                                callback.onProgress(progress);
                            }
                        }

                        @Override
                        public void onFailed() {
                            SdkManager.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onError(2);
                                    }
                                }
                            });
                        }


                    });
                } catch (SecurityException e) {
                    e.printStackTrace();
                    SdkManager.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onError(2);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    SdkManager.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onError(2);
                            }
                        }
                    });
                }
            } else {
                SdkManager.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onError(3);
                        }
                    }
                });
            }
        } catch (Exception e) {
            // The outer catch covers failures outside the inner try, such as an exception thrown
            // by the direct onError(3) call above, and reports code 3.
            e.printStackTrace();
            SdkManager.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onError(3);
                    }
                }
            });
        }
    }
}
