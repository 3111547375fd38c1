package com.belvalix.answer.home.joy.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * A scratch-off cover laid over the content below it. A finger erases the cover along its path;
 * after each stroke the erased share is reported through onProgress, and once it reaches the
 * maximum percent the whole cover is cleared and onCompleted is reported, once.
 */
public class ScratchView extends View {

    private static final int MASK_COLOR = Color.parseColor("#C0C0C0");
    /**
     * Only every SAMPLE_STEP-th pixel in each direction is looked at when measuring the erased
     * share.
     */
    private static final int SAMPLE_STEP = 4;

    private Bitmap maskBitmap;
    private Canvas maskCanvas;
    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Path erasePath = new Path();
    private float lastX;
    private float lastY;
    private Drawable watermark;
    private int maxPercent = 70;
    private boolean completed = false;
    private EraseStatusListener eraseStatusListener;

    public interface EraseStatusListener {
        void onProgress(int percent);

        void onCompleted(View view);
    }

    public ScratchView(Context context) {
        this(context, null);
    }

    public ScratchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScratchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setStrokeWidth(60);
    }

    /**
     * The width of the erasing stroke in pixels.
     */
    public void setEraserSize(float eraserSize) {
        erasePaint.setStrokeWidth(eraserSize);
    }

    /**
     * The erased share, in percent, at which the cover counts as scratched off.
     */
    public void setMaxPercent(int maxPercent) {
        if (maxPercent > 0 && maxPercent <= 100) {
            this.maxPercent = maxPercent;
        }
    }

    public void setEraseStatusListener(EraseStatusListener listener) {
        this.eraseStatusListener = listener;
    }

    /**
     * The picture printed on the cover, stretched over the whole view.
     */
    public void setWatermark(int resId) {
        watermark = resId == 0 ? null : ContextCompat.getDrawable(getContext(), resId);
        if (maskCanvas != null && !completed) {
            drawMask();
            invalidate();
        }
    }

    /**
     * Frees the cover's bitmap; the view draws nothing afterwards.
     */
    public void release() {
        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            maskBitmap.recycle();
        }
        maskBitmap = null;
        maskCanvas = null;
        eraseStatusListener = null;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w <= 0 || h <= 0) {
            return;
        }
        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            maskBitmap.recycle();
        }
        maskBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        maskCanvas = new Canvas(maskBitmap);
        if (completed) {
            maskCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        } else {
            drawMask();
        }
    }

    private void drawMask() {
        maskCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        maskCanvas.drawColor(MASK_COLOR);
        if (watermark != null) {
            watermark.setBounds(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight());
            watermark.draw(maskCanvas);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            canvas.drawBitmap(maskBitmap, 0, 0, bitmapPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (completed || maskCanvas == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                erasePath.reset();
                erasePath.moveTo(x, y);
                // A tap without a move still erases a dot.
                erasePath.lineTo(x + 0.1f, y + 0.1f);
                maskCanvas.drawPath(erasePath, erasePaint);
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                erasePath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                maskCanvas.drawPath(erasePath, erasePaint);
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                erasePath.lineTo(x, y);
                maskCanvas.drawPath(erasePath, erasePaint);
                erasePath.reset();
                invalidate();
                checkErased();
                return true;
            default:
                return true;
        }
    }

    private void checkErased() {
        int percent = erasedPercent();
        if (eraseStatusListener != null) {
            eraseStatusListener.onProgress(percent);
        }
        if (percent >= maxPercent && !completed) {
            completed = true;
            maskCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            invalidate();
            if (eraseStatusListener != null) {
                eraseStatusListener.onCompleted(this);
            }
        }
    }

    private int erasedPercent() {
        int width = maskBitmap.getWidth();
        int height = maskBitmap.getHeight();
        int[] pixels = new int[width * height];
        maskBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int total = 0;
        int erased = 0;
        for (int y = 0; y < height; y += SAMPLE_STEP) {
            int row = y * width;
            for (int x = 0; x < width; x += SAMPLE_STEP) {
                total++;
                if (Color.alpha(pixels[row + x]) == 0) {
                    erased++;
                }
            }
        }
        return total == 0 ? 0 : erased * 100 / total;
    }
}
