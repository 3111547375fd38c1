// Stand-in for the Baidu ad SDK (not on Maven Central): a stand-in feed ad (a web page ad, not an app download).
package com.baidu.mobad.feeds;

class StandInNativeResponse implements NativeResponse {
    @Override
    public boolean isDownloadApp() {
        return false;
    }
}
