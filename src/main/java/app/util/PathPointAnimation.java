/*
 * Interpolates a point along the path stored in each PathKeyframe. Keyframe progress scales the
 * path length, and PathMeasure returns the position at that distance. A keyframe without a path
 * yields its start value, and a set value callback that returns non-null takes precedence. The
 * path branch returns one reused PointF.
 */
package app.util;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;

import java.util.List;

public class PathPointAnimation extends BaseKeyframeAnimation<PointF, PointF> {

    private PathMeasure pathMeasure;
    private final PointF point = new PointF();
    private final float[] pointBuffer = new float[2];

    private PathKeyframe lastSegment;

    public PathPointAnimation(List<? extends Keyframe2<PointF>> keyframes) {
        super(keyframes);
        pathMeasure = new PathMeasure();
    }

    @Override
    public PointF getValue(Keyframe2<PointF> keyframe, float keyframeProgress) {
        return getPathPoint(keyframe, keyframeProgress);
    }

    public PointF getPathPoint(Keyframe2<PointF> keyframe, float keyframeProgress) {
        PathKeyframe pathKeyframe = ((PathKeyframe) keyframe);
        Path path = pathKeyframe.getPath();
        if (path == null) {
            return keyframe.startValue;
        }
        if (valueCallback != null) {
            PointF value = valueCallback.getValueInternal(pathKeyframe.startFrame,
                    pathKeyframe.endFrame, pathKeyframe.startValue, pathKeyframe.endValue,
                    getLinearCurrentKeyframeProgress(), keyframeProgress, getProgress());
            if (value != null) {
                return value;

            }
        }
        // Re-binding only when the keyframe changes avoids re-measuring the same path on every
        // frame.
        if (lastSegment != pathKeyframe) {
            pathMeasure.setPath(path, false);
            lastSegment = pathKeyframe;
        }
        // For example, a path of length 200 at progress 0.25 gives the point 50 units along it;
        // the tangent is not requested.
        pathMeasure.getPosTan(pathMeasure.getLength() * keyframeProgress, pointBuffer, null);
        point.set(pointBuffer[0], pointBuffer[1]);
        return point;
    }
}
