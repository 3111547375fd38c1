// Stand-in for the GDT (Tencent) ad SDK (not on Maven Central): whether a loaded video ad may still be shown.
package com.qq.e.comm.util;

public enum VideoAdValidity {
    VALID("the ad is valid"),
    SHOWED("the ad has been shown already");

    private final String message;

    VideoAdValidity(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
