/*
 * Pairs each option setter of BaseRequestOptions with a method typed to return
 * ImageRequestOptions. The overridden base method, mostly with a "2" suffix, forwards to a typed
 * method here. That typed method calls the base version through super and casts the result, so
 * calling either name ends in the same base implementation.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

/**
 * Request options whose chained calls return this type.
 */
public final class ImageRequestOptions extends BaseRequestOptions implements Cloneable {
  /**
   * This must stay a call on this. The typed method it reaches calls super.sizeMultiplier2, and
   * switching either side to the other form would make the pair call itself until the stack
   * overflows.
   */
  @Override
  public Options sizeMultiplier2(float value) {
    return sizeMultiplier(value);
  }

  @Override
  public Options override2(int width, int height) {
    return override(width, height);
  }

  @Override
  public Options placeholder2(Drawable drawable) {
    return placeholder(drawable);
  }

  @Override
  public Options priority2(Priority priority) {
    return priority(priority);
  }

  @Override
  public Options downsample2(DownsampleStrategy strategy) {
    return downsample(strategy);
  }

  @Override
  public Options cacheStrategy2(CacheStrategy strategy) {
    return cacheStrategy(strategy);
  }

  @Override
  public Options setOption2(Option option, Object value) {
    return setOption(option, value);
  }

  @Override
  public Options transform2(Transformation transformation) {
    return transform(transformation);
  }

  @Override
  public Options diskCacheStrategy2(DiskCacheStrategy strategy) {
    return diskCacheStrategy(strategy);
  }

  @Override
  public Options apply2(Options options) {
    return apply(options);
  }

  @Override
  public Options resourceClass2(Class resourceClass) {
    return resourceClass(resourceClass);
  }

  @Override
  @Deprecated
  public Options transforms2(Transformation... transformations) {
    return transforms(transformations);
  }

  @Override
  public Options skipMemoryCache2(boolean skipMemoryCache) {
    // skipMemoryCache2 goes to isCacheable, which passes the same boolean unchanged to the base
    // skipMemoryCache2.
    return isCacheable(skipMemoryCache);
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    // Delegates to copyOptions, i.e. the base copy(), rather than to Object.clone.
    return copyOptions();
  }

  @Override
  public Options onlyRetrieveFromCache2(boolean onlyRetrieveFromCache) {
    return onlyRetrieveFromCache(onlyRetrieveFromCache);
  }

  @Override
  public Options errorPlaceholder(int resourceId) {
    // The id goes to placeholderId, which hands it to the base errorPlaceholder.
    return placeholderId(resourceId);
  }

  @Override
  public Options fallbackId2(int resourceId) {
    return fallbackId(resourceId);
  }

  @Override
  public Options timeout2(int value) {
    return timeout(value);
  }

  @Override
  public Options centerCrop() {
    // Parameterless options use another naming. The base centerCrop is overridden here and
    // forwards to centerCropOptions, which calls super.centerCrop.
    return centerCropOptions();
  }

  @Override
  public Options circleCrop() {
    return circleCropOptions();
  }

  @Override
  public Options dontAnimate() {
    return dontAnimateOptions();
  }

  @Override
  public Options dontTransform() {
    return dontTransformOptions();
  }

  @Override
  public Options optionalCenterCrop() {
    return optionalCenterCropOptions();
  }

  @Override
  public Options autoClone() {
    return autoCloneOptions();
  }

  @Override
  public Options copy() {
    return copyOptions();
  }

  public ImageRequestOptions sizeMultiplier(float value) {
    // The cast holds only while the base method returns this object or another
    // ImageRequestOptions. Any other Options type would fail here with ClassCastException.
    return (ImageRequestOptions) super.sizeMultiplier2(value);
  }

  public ImageRequestOptions onlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
    return (ImageRequestOptions) super.onlyRetrieveFromCache2(onlyRetrieveFromCache);
  }

  public ImageRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
    return (ImageRequestOptions) super.diskCacheStrategy2(strategy);
  }

  /**
   * Typed as Transformation<Bitmap>, narrower than the raw Transformation that transform2 accepts
   * and passes through unchecked.
   */
  public ImageRequestOptions transform(Transformation<Bitmap> transformation) {
    return (ImageRequestOptions) super.transform2(transformation);
  }

  public ImageRequestOptions priority(Priority priority) {
    return (ImageRequestOptions) super.priority2(priority);
  }

  public ImageRequestOptions placeholder(Drawable drawable) {
    return (ImageRequestOptions) super.placeholder2(drawable);
  }

  public ImageRequestOptions timeout(int value) {
    return (ImageRequestOptions) super.timeout2(value);
  }

  public ImageRequestOptions fallbackId(int resourceId) {
    return (ImageRequestOptions) super.fallbackId2(resourceId);
  }

  public ImageRequestOptions placeholderId(int resourceId) {
    return (ImageRequestOptions) super.errorPlaceholder(resourceId);
  }

  public ImageRequestOptions isCacheable(boolean cacheable) {
    // The parameter is named cacheable but becomes the base skipMemoryCache2 argument.
    return (ImageRequestOptions) super.skipMemoryCache2(cacheable);
  }

  public ImageRequestOptions override(int width, int height) {
    return (ImageRequestOptions) super.override2(width, height);
  }

  public ImageRequestOptions cacheStrategy(CacheStrategy strategy) {
    return (ImageRequestOptions) super.cacheStrategy2(strategy);
  }

  public ImageRequestOptions copyOptions() {
    // Also serves clone(), so callers get an ImageRequestOptions rather than a plain Object.
    return (ImageRequestOptions) super.copy();
  }

  public <T> ImageRequestOptions setOption(Option<T> option, T t) {
    return (ImageRequestOptions) super.setOption2(option, t);
  }

  public ImageRequestOptions resourceClass(Class<?> clazz) {
    return (ImageRequestOptions) super.resourceClass2(clazz);
  }

  public ImageRequestOptions downsample(DownsampleStrategy strategy) {
    return (ImageRequestOptions) super.downsample2(strategy);
  }

  public ImageRequestOptions autoCloneOptions() {
    return (ImageRequestOptions) super.autoClone();
  }

  public ImageRequestOptions optionalCenterCropOptions() {
    return (ImageRequestOptions) super.optionalCenterCrop();
  }

  public ImageRequestOptions dontTransformOptions() {
    return (ImageRequestOptions) super.dontTransform();
  }

  @Deprecated
  @SafeVarargs
  public final ImageRequestOptions transforms(Transformation<Bitmap>... transformations) {
    return (ImageRequestOptions) super.transforms2(transformations);
  }

  public ImageRequestOptions dontAnimateOptions() {
    return (ImageRequestOptions) super.dontAnimate();
  }

  public ImageRequestOptions apply(Options<?> options) {
    return (ImageRequestOptions) super.apply2(options);
  }

  public ImageRequestOptions circleCropOptions() {
    return (ImageRequestOptions) super.circleCrop();
  }

  public ImageRequestOptions centerCropOptions() {
    return (ImageRequestOptions) super.centerCrop();
  }
}
