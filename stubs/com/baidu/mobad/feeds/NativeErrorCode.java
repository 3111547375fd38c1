// Stand-in for the Baidu ad SDK (not on Maven Central): why a feed request failed.
package com.baidu.mobad.feeds;

public enum NativeErrorCode {
    LOAD_AD_FAILED
}
