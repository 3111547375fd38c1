/*
 * Computes a PointF for a keyframe at a given progress. When c_3 is set and returns a non-null
 * value, that value wins; otherwise the start and end points are interpolated linearly.
 */
package app.util;

import android.graphics.PointF;

import java.util.List;

public class PointFAnimation extends ap<PointF, PointF> {
    private final PointF result = new PointF();

    public PointFAnimation(List<eo<PointF>> keyframes) {
        super(keyframes);
    }

    public PointF getPointValue(eo<PointF> keyframe, float keyframeProgress) {
        if (keyframe.a == null || keyframe.b == null) {
            throw new IllegalStateException("Missing values for keyframe.");
        }

        PointF startValue = keyframe.a;
        PointF endValue = keyframe.b;

        if (c_3 != null) {

            PointF value =
                    c_3.a(keyframe.d, keyframe.e,
                            startValue, endValue, keyframeProgress, d(), h());
            if (value != null) {
                return value;
            }
        }

        // Each axis is interpolated on its own: start (0,0), end (10,20) and progress 0.25 give
        // (2.5,5). The one result object is reused, so each call overwrites the point a caller
        // received before.
        result.set(startValue.x + (endValue.x - startValue.x) * keyframeProgress,
                startValue.y + (endValue.y - startValue.y) * keyframeProgress);
        return result;
    }

    @Override public PointF a(eo<PointF> keyframe, float keyframeProgress) {
        return getPointValue(keyframe, keyframeProgress);
    }

}
