// Stand-in for the NewbieGuide UI library (com.app.hubert.guide, JitPack only, not on Maven Central): collects a guide's pages and options; build() shows it and returns its controller.
package com.app.hubert.guide;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class GuideBuilder {

    final Activity activity;
    final List<GuideHelper> pages = new ArrayList<>();
    String tag;
    boolean cancelable = true;
    boolean autoDismiss;
    GuideListener listener;

    private GuideBuilder(Activity activity) {
        this.activity = activity;
    }

    public static GuideBuilder with(Activity activity) {
        return new GuideBuilder(activity);
    }

    public static GuideBuilder create(Activity activity) {
        return new GuideBuilder(activity);
    }

    /** Names the guide; a guide whose pages are not always shown appears once per tag. */
    public GuideBuilder setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public GuideBuilder addGuide(GuideHelper helper) {
        if (helper != null) {
            pages.add(helper);
        }
        return this;
    }

    public GuideBuilder setGuideHelper(GuideHelper helper) {
        return addGuide(helper);
    }

    /** Whether the back key dismisses the guide. */
    public GuideBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /** Whether any tap on the guide ends its page. */
    public GuideBuilder setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
        return this;
    }

    public GuideBuilder setListener(GuideListener listener) {
        this.listener = listener;
        return this;
    }

    public GuideBuilder setGuideListener(GuideListener listener) {
        return setListener(listener);
    }

    public GuideController build() {
        GuideController controller = new GuideController(this);
        controller.show();
        return controller;
    }
}
