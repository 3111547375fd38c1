// Stand-in for the Sigmob ad SDK (not on Maven Central): an error code and message.
package com.sigmob.windad;

public class WindAdError {
    /** A load before WindAds.startWithOptions. */
    public static final WindAdError NOT_STARTED = new WindAdError(600100, "the SDK has not been started");
    /** A show of a placement with no loaded ad. */
    public static final WindAdError NOT_READY = new WindAdError(600101, "no ad is ready for the placement");

    private final int errorCode;
    private final String message;

    public WindAdError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
