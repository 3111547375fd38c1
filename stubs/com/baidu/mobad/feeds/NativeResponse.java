// Stand-in for the Baidu ad SDK (not on Maven Central): one loaded feed ad.
package com.baidu.mobad.feeds;

public interface NativeResponse {
    boolean isDownloadApp();
}
