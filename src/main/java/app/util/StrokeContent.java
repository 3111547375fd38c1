/*
 * A Lottie stroke shape whose paint colour, and optionally a colour filter, come from keyframe
 * animations. Both animations are registered with the layer that advances them, and both report
 * updates back to this content. Each draw copies their current values into the paint and then lets
 * the base class stroke the path. addValueCallback routes COLOR to the existing colour animation
 * and replaces the colour filter animation on COLOR_FILTER.
 */
package app.util;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;

import com.airbnb.lottie.model.content.ShapeStroke;

public class StrokeContent extends StrokeContentBase {
    /**
     * Null until a COLOR_FILTER callback is added.
     */
    private KeyframeAnimation<ColorFilter, ColorFilter> colorFilterAnimation;
    private final ContentGroupHost layer;
    private final String name;
    private final boolean hidden;
    /**
     * Despite its name, draw uses its integer value as the paint colour.
     */
    private final KeyframeAnimation<Integer, Integer> opacityAnimation;

    public StrokeContent(LottieDrawable lottieDrawable, ContentGroupHost layer, ShapeStroke stroke) {
        super(lottieDrawable, layer, stroke.g().toPaintCap(), stroke.h().toPaintJoin(), stroke.i(), stroke.c(), stroke.d(), stroke.e(), stroke.f());
        this.layer = layer;
        this.name = stroke.a();
        this.hidden = stroke.j();
        this.opacityAnimation = stroke.b().a();
        // Registers this content so that it is told when the animated value changes.
        this.opacityAnimation.addUpdateListener(this);
        // The layer advances this animation with the rest of its animations.
        layer.addAnimation(this.opacityAnimation);
    }

    @Override
    public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        // A hidden stroke draws nothing, not even through the base class.
        if (this.hidden) {
            return;
        }
        // Set again on every draw, so animated colour changes reach the paint.
        this.paint.setColor(((ColorAnimation) this.opacityAnimation).getIntValue());
        if (this.colorFilterAnimation != null) {
            this.paint.setColorFilter(this.colorFilterAnimation.getValue());
        }
        super.draw(canvas, parentMatrix, parentAlpha);
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public <T> void addValueCallback(T property, ValueCallback<T> callback) {
        // The base class runs first and handles the properties it knows.
        super.addValueCallback(property, callback);
        if (property == PropertyKeys.COLOR) {
            // The colour callback overrides the values of the existing animation instead of
            // replacing that animation.
            this.opacityAnimation.setValueCallback((ValueCallback<Integer>) callback);
        } else if (property == PropertyKeys.COLOR_FILTER) {
            // The old filter animation is taken off the layer first, so the layer does not keep
            // advancing a replaced animation.
            if (this.colorFilterAnimation != null) {
                this.layer.removeAnimation(this.colorFilterAnimation);
            }
            if (callback == null) {
                this.colorFilterAnimation = null;
            } else {
                // Wraps the callback so the filter is computed from it and reported through the
                // same listener path.
                this.colorFilterAnimation = new CallbackAnimation<>(callback);
                this.colorFilterAnimation.addUpdateListener(this);
                this.layer.addAnimation(this.colorFilterAnimation);
            }
        }
    }
}
