// Stand-in for the NewbieGuide UI library (com.app.hubert.guide, JitPack only, not on Maven Central): options of a highlight: the listener called when the highlighted area is tapped.
package com.app.hubert.guide;

import android.view.View;

public class GuideViewConfig {

    private final View.OnClickListener onClickListener;

    private GuideViewConfig(Builder builder) {
        this.onClickListener = builder.onClickListener;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public static class Builder {
        private View.OnClickListener onClickListener;

        public Builder setOnClickListener(View.OnClickListener listener) {
            this.onClickListener = listener;
            return this;
        }

        /** Same as {@link #setOnClickListener}: a tap on the highlight moves the guide on. */
        public Builder setNextClickListener(View.OnClickListener listener) {
            return setOnClickListener(listener);
        }

        public GuideViewConfig build() {
            return new GuideViewConfig(this);
        }
    }
}
