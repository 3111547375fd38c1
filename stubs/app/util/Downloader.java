// Stand-in for the FileDownloader library (not on Maven Central), under the app's names: hands out download tasks.
package app.util;

import okhttp3.OkHttpClient;

public class Downloader {

    private static final Downloader INSTANCE = new Downloader();

    private final OkHttpClient client = new OkHttpClient();

    public static Downloader getInstance() {
        return INSTANCE;
    }

    public DownloadTask create(String url) {
        return new DownloadTask(client, url);
    }
}
