/*
 * Static helpers that start Glide loads into an ImageView, each with a preset mix of placeholder,
 * error and fallback drawables, disk cache strategy and optional transformation. Every load method
 * logs and returns when the view or its context is null. The two "Cached" variants wrap the URL
 * with buildGlideUrl so the request carries a User-Agent header.
 */
package app.util;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;

import com.appbox.baseutils.GlobalConfig;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

public class ImageLoaderUtil {
	
	public static void loadImageWithPlaceholder(ImageView v, String url, int resourceId) {
		if (v==null || v.getContext()==null) {
			Logger2.log("ImageLoaderUtil", "check v is null");
			return;
		}
		// One resource serves as placeholder, error and fallback image. The fallback is what Glide
		// shows when url is null.
		GlideHelper.with(v.getContext())
				.load(url)
				.placeholder(resourceId)
				.error(resourceId)
				.dontAnimate()
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.listener(new ImageLoadListener(v.getContext()))
				.fallback(resourceId)
				.into(v);
	}
	
	public static void loadImage(ImageView v, String url) {
		if (v==null || v.getContext()==null) {
			Logger2.log("ImageLoaderUtil", "check v is null");
			return;
		}
		// Reuses the view's current drawable as the placeholder, so an image already shown stays
		// visible until the new one arrives.
		GlideHelper.with(v.getContext())
				.load(url)
				.dontAnimate()
				.placeholder(v.getDrawable())
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.listener(new ImageLoadListener(v.getContext()))
				.into(v);
	}
	
	public static void loadImageWithBorder(ImageView v, String url, int resourceId, String borderColor) {
		if (v==null || v.getContext()==null) {
			Logger2.log("ImageLoaderUtil", "check v is null");
			return;
		}
		// Color.parseColor throws IllegalArgumentException for an unparseable colour string. A bad
		// borderColor therefore throws while the request is built, rather than showing the error
		// image.
		GlideHelper.with(v.getContext())
				.load(url)
				.placeholder(resourceId)
				.error(resourceId)
				.dontAnimate()
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.transform(new CircleCropTransform(v.getContext(), 2, Color.parseColor(borderColor)))
				.fallback(resourceId)
				.into(v);
	}
	
	public static void loadRoundedImage(ImageView v, String url, int radius, int resourceId) {
		if (v==null || v.getContext()==null) {
			Logger2.log("ImageLoaderUtil", "check v is null");
			return;
		}
		GlideHelper.with(v.getContext())
				.load(url)
				.placeholder(resourceId)
				.error(resourceId)
				.dontAnimate()
				.diskCacheStrategy(DiskCacheStrategy.RESOURCE)
				.transform(new RoundedCorners(radius))
				.fallback(resourceId)
				.into(v);
	}
	
	public static void loadImageCached(ImageView v, String url) {
		if (v==null || v.getContext()==null) {
			Logger2.log("ImageLoaderUtil", "check v is null");
			return;
		}
		// Glide.with fails for an Activity that has already been destroyed, so such a load is
		// dropped with a log line.
		if (v.getContext() instanceof Activity && ((Activity)v.getContext()).isDestroyed()) {
			Logger2.log("ImageLoaderUtil", "check v is destroyed");
			return;
		}
		GlideHelper.with(v.getContext())
				.load(buildGlideUrl(url))
				.dontAnimate()
				.diskCacheStrategy(DiskCacheStrategy.RESOURCE)
				.into(v);
	}
	
	public static void loadImageCachedWithPlaceholder(ImageView v, String url, int resourceId) {
		if (v==null || v.getContext()==null) {
			Logger2.log("ImageLoaderUtil", "check v is null");
			return;
		}
		GlideHelper.with(v.getContext())
				.load(buildGlideUrl(url))
				.placeholder(resourceId)
				.error(resourceId)
				.dontAnimate()
				.diskCacheStrategy(DiskCacheStrategy.RESOURCE)
				.fallback(resourceId)
				.into(v);
	}
	
	public static GlideUrl buildGlideUrl(String reqUrl) {
		// An empty URL gives a null model. Glide answers a null model with the fallback, error or
		// placeholder drawable, whichever is set.
		if (TextUtils.isEmpty(reqUrl)) return null;
		
		return new GlideUrl(reqUrl, new LazyHeaders.Builder()
				.addHeader("User-Agent", GlobalConfig.a().f)
				.build());
	}
}
