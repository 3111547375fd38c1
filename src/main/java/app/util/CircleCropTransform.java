/*
 * Glide bitmap transformation that crops the source to a centred square and paints it as a circle
 * through a BitmapShader. It then strokes a coloured ring on top. The border width is given in dp
 * and converted to pixels once in the constructor. That pixel width and the colour feed both the
 * drawing and the disk cache key.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * 圆型头像模板
 */
public class CircleCropTransform extends BitmapTransformation {

    private float mBorderWidth;
    private Paint mBorderPaint;

    public CircleCropTransform(Context context, int borderWidthDp, int borderColor) {
        // Uses the system display density, so 2 dp on a density-3 screen becomes a 6 px stroke.
        float scale = Resources.getSystem().getDisplayMetrics().density;
        this.mBorderWidth = scale * borderWidthDp;

        this.mBorderPaint = new Paint();
        this.mBorderPaint.setDither(true);
        this.mBorderPaint.setAntiAlias(true);
        this.mBorderPaint.setColor(borderColor);
        this.mBorderPaint.setStyle(Paint.Style.STROKE);
        this.mBorderPaint.setStrokeWidth(mBorderWidth);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return circleCrop(pool, toTransform);
    }

    private Bitmap circleCrop(BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        // The requested outWidth and outHeight are not used; the side comes from the source alone.
        // Example: a 100x80 source with a 6 px border gives (int)(80 - 3) = 77, x = 11, y = 1.
        int size = (int) (Math.min(source.getWidth(), source.getHeight()) - (mBorderWidth / 2));
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;

        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);

        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);

        if (mBorderPaint != null) {
            // The stroke is centred on its radius, so pulling it in by half the width keeps the
            // ring inside the bitmap. With r = 38.5 and a 6 px stroke it spans 32.5 to 38.5.
            float borderRadius = r - mBorderWidth / 2;
            canvas.drawCircle(r, r, borderRadius, mBorderPaint);
        }

        return result;
    }

    /**
     * The class name, border width and border color are written to the cache key, so results with
     * different border settings use different keys.
     */
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(("app.util.CircleCropTransform;" + mBorderWidth + ";"
                + mBorderPaint.getColor()).getBytes(CHARSET));
    }
}
