package app.util;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public final class GlideHelper {
    
    /**
     * Glide's request manager for the context.
     */
    public static RequestManager with(Context context) {
        return Glide.with(context);
    }
}
