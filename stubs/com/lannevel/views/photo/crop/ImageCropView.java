// Stand-in for the maker's view library class com.lannevel.views.photo.crop.ImageCropView (not published): shows an image file and crops a square from it (centred at first, dragged by touch).
package com.lannevel.views.photo.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageCropView extends ImageView {

    private static final int MAX_SIDE = 2048;

    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private volatile Bitmap bitmap;
    private volatile boolean loading;
    /** The crop square in bitmap pixels. */
    private final Rect cropRect = new Rect();
    private float lastX;
    private float lastY;

    public ImageCropView(Context context) {
        this(context, null);
    }

    public ImageCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        dimPaint.setColor(0x99000000);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(0xffffffff);
        framePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    /** Decodes the file at {@code path} off the main thread (scaled down to at most 2048 px a side); the progress bar shows meanwhile. */
    public void loadImage(final String path, final ProgressBar progressBar) {
        if (path == null || !new File(path).isFile()) {
            throw new IllegalArgumentException("no image at " + path);
        }
        loading = true;
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap result = null;
                try {
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inJustDecodeBounds = true;
                    decode(path, opts);
                    int sample = 1;
                    while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_SIDE) {
                        sample *= 2;
                    }
                    opts.inJustDecodeBounds = false;
                    opts.inSampleSize = sample;
                    result = decode(path, opts);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final Bitmap decoded = result;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (decoded != null) {
                            int side = Math.min(decoded.getWidth(), decoded.getHeight());
                            int left = (decoded.getWidth() - side) / 2;
                            int top = (decoded.getHeight() - side) / 2;
                            cropRect.set(left, top, left + side, top + side);
                            bitmap = decoded;
                            setImageBitmap(decoded);
                        }
                        loading = false;
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }).start();
    }

    private static Bitmap decode(String path, BitmapFactory.Options opts) throws IOException {
        try (InputStream in = new BufferedInputStream(new FileInputStream(path))) {
            return BitmapFactory.decodeStream(in, null, opts);
        }
    }

    public boolean isLoading() {
        return loading;
    }

    /** The part of the image inside the crop square, or null when no image is loaded. */
    public Bitmap getCroppedImage() {
        Bitmap source = bitmap;
        if (source == null) {
            return null;
        }
        Rect r;
        synchronized (cropRect) {
            r = new Rect(cropRect);
        }
        return Bitmap.createBitmap(source, r.left, r.top, r.width(), r.height());
    }

    /** Bitmap-to-view scale of the fitted image, and its offset, as {scale, dx, dy}. */
    private float[] mapping(Bitmap b) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float scale = Math.min(w / b.getWidth(), h / b.getHeight());
        return new float[]{scale, getPaddingLeft() + (w - b.getWidth() * scale) / 2f, getPaddingTop() + (h - b.getHeight() * scale) / 2f};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap b = bitmap;
        if (b == null || getWidth() == 0) {
            return;
        }
        float[] m = mapping(b);
        RectF frame;
        synchronized (cropRect) {
            frame = new RectF(m[1] + cropRect.left * m[0], m[2] + cropRect.top * m[0], m[1] + cropRect.right * m[0], m[2] + cropRect.bottom * m[0]);
        }
        Path outside = new Path();
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        outside.addRect(frame, Path.Direction.CW);
        canvas.drawPath(outside, dimPaint);
        canvas.drawRect(frame, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Bitmap b = bitmap;
        if (b == null || loading) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float scale = mapping(b)[0];
            int dx = Math.round((event.getX() - lastX) / scale);
            int dy = Math.round((event.getY() - lastY) / scale);
            synchronized (cropRect) {
                dx = Math.max(-cropRect.left, Math.min(dx, b.getWidth() - cropRect.right));
                dy = Math.max(-cropRect.top, Math.min(dy, b.getHeight() - cropRect.bottom));
                cropRect.offset(dx, dy);
            }
            invalidate();
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
