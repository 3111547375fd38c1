/*
 * Downloads a URL to a file path through a shared OkHttp client, streaming the body to disk and
 * reporting through a DownloadListener. getInstance lazily creates the single instance. download
 * deletes any existing file, enqueues the request, and on a response copies the body in 2048-byte
 * chunks while reporting progress. Failures and progress are delivered on OkHttp's callback
 * thread, while completion is posted to the main looper one second after the file is flushed.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FileDownloader2 {
    private static FileDownloader2 instance;
    /**
     * Bound to the main looper, so onComplete runs on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Three-minute connect, read and write timeouts allow large, slow files; the logging
     * interceptor sees every request.
     */
    private final OkHttpClient client = new OkHttpClient()
            .newBuilder()
            .addInterceptor(new LoggingInterceptor("TGSDK", false))
            .connectTimeout(3, TimeUnit.MINUTES)
            .readTimeout(3, TimeUnit.MINUTES)
            .writeTimeout(3, TimeUnit.MINUTES)
            .build();

    private FileDownloader2() {

    }

    public static FileDownloader2 getInstance() {
        if (instance == null) {
            instance = new FileDownloader2();
        }
        return instance;
    }

    public void download(final String url, final String path, final DownloadListener listener) {
        Request request = new Request.Builder().url(url).build();
        File file = new File(path);
        // Deleting first means a request that fails before any bytes are written leaves no old
        // copy at the path.
        if (file.exists()) {
            file.delete();
        }

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.onFailed();
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                InputStream in = null;
                FileOutputStream out = null;
                try {
                    // A status outside 2xx reports onFailed; the finally block still closes the
                    // body.
                    if (!response.isSuccessful()) {
                        if (listener != null) {
                            listener.onFailed();
                        }
                        return;
                    }
                    in = response.body().byteStream();
                    byte[] buf = new byte[2048];
                    int len = 0;
                    // contentLength is the declared body size, or -1 when the server declares
                    // none.
                    long length = response.body().contentLength();
                    long rate = 0;
                    File file = new File(path);
                    out = new FileOutputStream(file);
                    while ((len = in.read(buf)) != -1) {
                        rate += len;
                        out.write(buf, 0, len);

                        if (listener != null) {
                           // Reports the fraction of declared bytes written so far. For a
                           // 10240-byte body where each read fills the 2048-byte buffer, it
                           // reports 0.2, 0.4, 0.6, 0.8 and then 1.0.
                           listener.onProgress(rate * 1.0F / length);
                        }
                    }
                    out.flush();

                    // onComplete fires 1000 ms after the flush, on the main thread, so callers see
                    // no completion before that delay.
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onComplete();
                            }
                        }
                    }, 1000);

                } catch (Exception e) {
                    // Any exception while reading or writing reports onFailed after any bytes
                    // already written.
                    e.printStackTrace();
                    if (listener != null) {
                        listener.onFailed();
                    }
                } finally {
                    // Close errors are ignored; the output stream is closed in its own block, so a
                    // failure closing the input does not skip it.
                    try {
                        response.body().close();
                        if (in != null) {
                            in.close();
                        }
                    } catch (IOException ie) {

                    }
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException ie) {
                        }
                    }
                }
            }
        });
    }

    /**
     * onProgress and onFailed can be called on a background thread; only onComplete is posted to
     * the main thread.
     */
    public interface DownloadListener {
        void onComplete();
        void onProgress(float progress);
        void onFailed();
    }

}
