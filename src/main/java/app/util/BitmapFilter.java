package app.util;

import android.graphics.Bitmap;

/**
 * Base class for bitmap filters.
 */
public abstract class BitmapFilter {

    /**
     * Neither field is read in this class. Subclasses decide how enabled and pageCount affect
     * filtering.
     */
    public boolean enabled;
    public int pageCount;

    /**
     * Apply filter to the incoming bitmap.
     *
     * @param in  origin
     * @param div
     */

    public abstract void apply(Bitmap in, int div);

    /**
     * Apply filter to the incoming bitmap for preview.
     *
     * @param in  origin
     * @param div
     */
    public abstract void applyPreview(Bitmap in, int div);

    /**
     * Apply filter to the incoming bitmap for the final result.
     *
     * @param in  origin
     * @param div
     */
    public abstract void applyFinal(Bitmap in, int div);


}
