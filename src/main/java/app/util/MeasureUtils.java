/*
 * Turns a preferred size and a parent's MeasureSpec into one final dimension.
 */
package app.util;

import android.view.View;

/**
 * Resolves a view's size from its wished size and the parent's measure spec.
 */
public class MeasureUtils {

    /**
     * EXACTLY takes the parent's size, AT_MOST the wished size capped by the parent's, and
     * UNSPECIFIED the wished size.
     */
    public static int measure(int defaultSize, int measureSpec) {
        int mode = View.MeasureSpec.getMode(measureSpec);
        int size = View.MeasureSpec.getSize(measureSpec);
        if (mode == View.MeasureSpec.EXACTLY) {
            return size;
        }
        if (mode == View.MeasureSpec.AT_MOST) {
            // For example, a wished size of 300 under AT_MOST 200 gives 200; under AT_MOST 500 it
            // gives 300.
            return Math.min(defaultSize, size);
        }
        return defaultSize;
    }
}
