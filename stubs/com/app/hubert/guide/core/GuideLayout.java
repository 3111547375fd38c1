// Stand-in for the NewbieGuide UI library (com.app.hubert.guide, JitPack only, not on Maven Central): the overlay view: dims the window except the highlights and hands taps and the back key to the controller.
package com.app.hubert.guide.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.app.hubert.guide.GuideController;
import com.app.hubert.guide.model.HighLight;

import java.util.List;

public class GuideLayout extends FrameLayout {

    private final GuideController controller;
    private final List<HighLight> highLights;
    private final int backgroundColor;
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private HighLight pressed;

    public GuideLayout(Context context, GuideController controller, List<HighLight> highLights, int backgroundColor) {
        super(context);
        this.controller = controller;
        this.highLights = highLights;
        this.backgroundColor = backgroundColor;
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        setWillNotDraw(false);
        setClickable(true);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int save = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        canvas.drawColor(backgroundColor);
        for (HighLight h : highLights) {
            RectF r = h.getRectIn(this);
            if (r == null) {
                continue;
            }
            switch (h.getShape()) {
                case CIRCLE:
                    canvas.drawCircle(r.centerX(), r.centerY(), Math.max(r.width(), r.height()) / 2f, clearPaint);
                    break;
                case OVAL:
                    canvas.drawOval(r, clearPaint);
                    break;
                case ROUND_RECTANGLE:
                    canvas.drawRoundRect(r, h.getRound(), h.getRound(), clearPaint);
                    break;
                default:
                    canvas.drawRect(r, clearPaint);
                    break;
            }
        }
        canvas.restoreToCount(save);
    }

    private HighLight hit(float x, float y) {
        for (HighLight h : highLights) {
            RectF r = h.getRectIn(this);
            if (r != null && r.contains(x, y)) {
                return h;
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A touch that starts on a highlight belongs to the guide, even under the overlay's views.
        return ev.getActionMasked() == MotionEvent.ACTION_DOWN && hit(ev.getX(), ev.getY()) != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressed = hit(ev.getX(), ev.getY());
                return true;
            case MotionEvent.ACTION_UP:
                HighLight down = pressed;
                pressed = null;
                if (down != null) {
                    if (hit(ev.getX(), ev.getY()) == down) {
                        controller.onHighlightClick(down);
                    }
                } else {
                    controller.onBackgroundClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                pressed = null;
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                controller.onBackPressed();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
