/*
 * A Glide request listener that writes one log line per failed load, naming the model and the
 * context's class, and otherwise leaves Glide's handling untouched.
 */
package app.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Logs failed image loads; returns false so that Glide still shows the error/fallback image.
 */
public class ImageLoadListener implements RequestListener<Drawable> {

    private final Context context;

    public ImageLoadListener(Context context) {
        // The context is used only for its class name in the failure log.
        this.context = context;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        Logger2.log("ImageLoaderUtil", "load failed: " + model + " in " + context.getClass().getSimpleName()
                + (e != null ? " " + e.getMessage() : ""));
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        // Returning false lets Glide put the loaded image into the target as usual.
        return false;
    }
}
