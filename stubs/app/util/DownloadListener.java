// Stand-in for the download callback of the FileDownloader library (not on Maven Central), under the app's names.
// Callbacks arrive on the main thread.
package app.util;

public abstract class DownloadListener {

    protected abstract void pending(DownloadTask task, int soFarBytes, int totalBytes);

    protected abstract void progress(DownloadTask task, int soFarBytes, int totalBytes);

    protected abstract void completed(DownloadTask task);

    protected abstract void paused(DownloadTask task, int soFarBytes, int totalBytes);

    protected abstract void error(DownloadTask task, Throwable e);

    protected abstract void warn(DownloadTask task);
}
