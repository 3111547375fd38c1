// Stand-in for the NewbieGuide UI library (com.app.hubert.guide, JitPack only, not on Maven Central): one guide page: its highlights, background colour, overlay layout and view binder.
package com.app.hubert.guide;

import android.view.View;

import com.app.hubert.guide.model.HighLight;

import java.util.ArrayList;
import java.util.List;

public class GuideHelper {

    final List<HighLight> highLights = new ArrayList<>();
    int backgroundColor = 0xb2000000;
    boolean alwaysShow;
    boolean outsideTouchable;
    int layoutRes;
    int[] clickIds;
    GuideViewBinder viewBinder;

    public static GuideHelper builder() {
        return new GuideHelper();
    }

    public static GuideHelper newInstance() {
        return new GuideHelper();
    }

    public GuideHelper highlight(View view) {
        return highlight(view, HighLight.Shape.RECTANGLE, 0, 0, null);
    }

    public GuideHelper highlight(View view, GuideViewConfig config) {
        return highlight(view, HighLight.Shape.RECTANGLE, 0, 0, config);
    }

    public GuideHelper highlight(View view, HighLight.Shape shape, int round, int padding, GuideViewConfig config) {
        highLights.add(new HighLight(view, shape, round, padding, config));
        return this;
    }

    public GuideHelper attachView(View view, GuideViewConfig config) {
        return highlight(view, config);
    }

    public GuideHelper setBackgroundColor(int color) {
        this.backgroundColor = color;
        return this;
    }

    /** Shows the page every time, instead of once per guide tag. */
    public GuideHelper setAlwaysShow(boolean alwaysShow) {
        this.alwaysShow = alwaysShow;
        return this;
    }

    /** A tap outside the highlights and the overlay's own views ends the page. */
    public GuideHelper setOutsideTouchable(boolean touchable) {
        this.outsideTouchable = touchable;
        return this;
    }

    /** The layout shown over the page; tapping a view with one of clickIds ends the page. */
    public GuideHelper addOverlayLayout(int layoutRes, int[] clickIds) {
        this.layoutRes = layoutRes;
        this.clickIds = clickIds;
        return this;
    }

    public GuideHelper setLayout(int layoutRes) {
        return addOverlayLayout(layoutRes, null);
    }

    public GuideHelper setViewBinder(GuideViewBinder binder) {
        this.viewBinder = binder;
        return this;
    }
}
