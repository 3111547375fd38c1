// Stand-in for the NewbieGuide UI library (com.app.hubert.guide, JitPack only, not on Maven Central): one highlighted view of a guide page: its shape, corner radius, padding and click options.
package com.app.hubert.guide.model;

import android.graphics.RectF;
import android.view.View;

import com.app.hubert.guide.GuideViewConfig;

public class HighLight {

    public enum Shape {
        CIRCLE, RECTANGLE, OVAL, ROUND_RECTANGLE
    }

    private final View view;
    private final Shape shape;
    private final int round;
    private final int padding;
    private final GuideViewConfig config;

    public HighLight(View view, Shape shape, int round, int padding, GuideViewConfig config) {
        this.view = view;
        this.shape = shape == null ? Shape.RECTANGLE : shape;
        this.round = round;
        this.padding = padding;
        this.config = config;
    }

    public View getView() {
        return view;
    }

    public Shape getShape() {
        return shape;
    }

    public int getRound() {
        return round;
    }

    public GuideViewConfig getConfig() {
        return config;
    }

    /** The view's bounds (grown by the padding) in the coordinates of {@code host}, or null when the view is missing or not laid out. */
    public RectF getRectIn(View host) {
        if (view == null || view.getWidth() == 0 && view.getHeight() == 0) {
            return null;
        }
        int[] target = new int[2];
        int[] origin = new int[2];
        view.getLocationInWindow(target);
        host.getLocationInWindow(origin);
        float left = target[0] - origin[0] - padding;
        float top = target[1] - origin[1] - padding;
        return new RectF(left, top, left + view.getWidth() + 2 * padding, top + view.getHeight() + 2 * padding);
    }
}
