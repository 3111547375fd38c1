// Stand-in for a download task of the FileDownloader library (not on Maven Central), under the app's names: an OkHttp
// GET on a worker thread writes the body to the path, retrying up to the retry count; pending/progress/completed/error
// are posted to the main thread.
package app.util;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadTask {

    private static final long PROGRESS_INTERVAL_MS = 200;

    private final OkHttpClient client;
    private final String url;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String path;
    private boolean pathAsDirectory;
    private int autoRetryTimes;
    private DownloadListener listener;

    DownloadTask(OkHttpClient client, String url) {
        this.client = client;
        this.url = url;
    }

    /** The target file, or (pathAsDirectory) the folder the file is written into under the URL's last segment. */
    public DownloadTask setPath(String path, boolean pathAsDirectory) {
        this.path = path;
        this.pathAsDirectory = pathAsDirectory;
        return this;
    }

    public DownloadTask setAutoRetryTimes(int autoRetryTimes) {
        this.autoRetryTimes = autoRetryTimes;
        return this;
    }

    public DownloadTask setListener(DownloadListener listener) {
        this.listener = listener;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return targetFile().getAbsolutePath();
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }, "DownloadTask").start();
    }

    private File targetFile() {
        if (!pathAsDirectory) {
            return new File(path);
        }
        String name = url.substring(url.lastIndexOf('/') + 1);
        int query = name.indexOf('?');
        return new File(path, query >= 0 ? name.substring(0, query) : name);
    }

    private void download() {
        post(new Runnable() {
            @Override
            public void run() {
                listener.pending(DownloadTask.this, 0, 0);
            }
        });
        IOException last = null;
        for (int attempt = 0; attempt <= autoRetryTimes; attempt++) {
            try {
                fetch();
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.completed(DownloadTask.this);
                    }
                });
                return;
            } catch (IOException e) {
                last = e;
            }
        }
        final IOException failure = last;
        post(new Runnable() {
            @Override
            public void run() {
                listener.error(DownloadTask.this, failure);
            }
        });
    }

    private void fetch() throws IOException {
        File file = targetFile();
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        Request request = new Request.Builder().url(url).build();
        try (Response response = client.newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            final int total = (int) body.contentLength();
            int soFar = 0;
            long lastReport = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    soFar += n;
                    long now = System.currentTimeMillis();
                    if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                        lastReport = now;
                        final int done = soFar;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                listener.progress(DownloadTask.this, done, total);
                            }
                        });
                    }
                }
            }
        }
    }

    private void post(Runnable runnable) {
        if (listener != null) {
            mainHandler.post(runnable);
        }
    }
}
