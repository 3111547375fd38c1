package app.util;

import android.content.Context;

import com.bumptech.glide.Glide;

public final class GlideHelper {
    
    /**
     * The cast assumes the generated Glide module returns GlideRequests.
     */
    public static GlideRequests with(Context context) {
        return (GlideRequests) Glide.with(context);
    }
}
