// Stand-in for the GDT (Tencent) ad SDK (not on Maven Central): video playing options (stand-in ads play no video, so nothing reads them).
package com.qq.e.ads.cfg;

public class VideoOption {
    public static class Builder {
        /**
         * The setting is dropped here, though the real builder keeps it.
         */
        public Builder setAutoPlayMuted(boolean muted) {
            return this;
        }

        public Builder setAutoPlayPolicy(int policy) {
            return this;
        }

        public VideoOption build() {
            return new VideoOption();
        }
    }
}
