// Stand-in for the NewbieGuide UI library (com.app.hubert.guide, JitPack only, not on Maven Central): puts a guide's pages over the activity's window one after another and takes them off again.
package com.app.hubert.guide;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.hubert.guide.core.GuideLayout;
import com.app.hubert.guide.model.HighLight;

import java.util.List;

public class GuideController {

    private static final String PREFS = "newbie_guide";

    private final Activity activity;
    private final List<GuideHelper> pages;
    private final String tag;
    private final boolean cancelable;
    private final boolean autoDismiss;
    private final GuideListener listener;
    private GuideLayout layout;
    private int pageIndex = -1;
    private boolean showing;

    GuideController(GuideBuilder builder) {
        this.activity = builder.activity;
        this.pages = builder.pages;
        this.tag = builder.tag;
        this.cancelable = builder.cancelable;
        this.autoDismiss = builder.autoDismiss;
        this.listener = builder.listener;
    }

    /** Shows the first page, unless the guide was already shown under its tag and no page is always shown. */
    public void show() {
        if (showing || activity == null || activity.isFinishing() || pages.isEmpty()) {
            return;
        }
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (tag != null) {
            boolean always = false;
            for (GuideHelper page : pages) {
                always |= page.alwaysShow;
            }
            if (!always && prefs.getBoolean(tag, false)) {
                return;
            }
            prefs.edit().putBoolean(tag, true).apply();
        }
        showing = true;
        showPage(0);
        if (listener != null) {
            listener.onGuideShow(this);
        }
    }

    public boolean isShowing() {
        return showing;
    }

    public void dismiss() {
        if (!showing) {
            return;
        }
        showing = false;
        if (layout != null && layout.getParent() instanceof ViewGroup) {
            ((ViewGroup) layout.getParent()).removeView(layout);
        }
        layout = null;
        if (listener != null) {
            listener.onDismiss(this);
        }
    }

    private void showPage(int index) {
        pageIndex = index;
        GuideHelper page = pages.get(index);
        ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        if (layout != null && layout.getParent() == root) {
            root.removeView(layout);
        }
        layout = new GuideLayout(activity, this, page.highLights, page.backgroundColor);
        if (page.layoutRes != 0) {
            View overlay = LayoutInflater.from(activity).inflate(page.layoutRes, layout, false);
            layout.addView(overlay);
            if (page.clickIds != null) {
                for (int id : page.clickIds) {
                    View v = overlay.findViewById(id);
                    if (v != null) {
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                nextPage();
                            }
                        });
                    }
                }
            }
            if (page.viewBinder != null) {
                page.viewBinder.bind(overlay, this);
            }
        }
        root.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.requestFocus();
    }

    private void nextPage() {
        if (!showing) {
            return;
        }
        if (pageIndex + 1 < pages.size()) {
            showPage(pageIndex + 1);
        } else {
            dismiss();
        }
    }

    /** A tap on a highlighted area: its click listener, then onGuideClick and onNext; the page ends unless its listener handles it. */
    public void onHighlightClick(HighLight highLight) {
        int page = pageIndex;
        View.OnClickListener click = highLight.getConfig() == null ? null : highLight.getConfig().getOnClickListener();
        if (click != null) {
            click.onClick(highLight.getView());
        }
        if (listener != null) {
            listener.onGuideClick(this);
            listener.onNext(this);
        }
        if (showing && page == pageIndex && (click == null || autoDismiss)) {
            nextPage();
        }
    }

    /** A tap on the dimmed background. */
    public void onBackgroundClick() {
        if (autoDismiss || pages.get(pageIndex).outsideTouchable) {
            nextPage();
        }
    }

    /** The back key. */
    public void onBackPressed() {
        if (cancelable) {
            dismiss();
        }
    }
}
