/*
 * A custom view that turns pages by sliding one full-page bitmap over another, with a soft shadow
 * strip at the sliding edge. Pages come from a BitmapFilter that renders page numbers into three
 * bitmaps sized to the view. A touch in the left third prepares a backward turn and one in the
 * right third a forward turn. Moves then set a horizontal offset, and release starts a Scroller
 * that computeScroll steps until the page number changes. The touch point doubles as the animation
 * flag: (-1, -1) means a still page.
 */
package com.belvalix.answer.customview.pageturn.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import app.util.BitmapFilter;
import app.util.FloatPoint;
import app.util.MeasureUtils;

/**
 * 覆盖式翻页效果
 */
public class CoverPageView extends View {
    /**
     * Fallback size in pixels handed to MeasureUtils.measure for each axis; the measured result is
     * kept in viewWidth and viewHeight.
     */
    private int designWidth;
    private int designHeight;
    private int viewWidth;
    private int viewHeight;
    private float downX;
    /**
     * Bitmap slid left over currentBitmap during a forward turn; drawn only when flipDirection is
     * 2 and a drag or animation is under way.
     */
    private Bitmap movingBitmap;
    private Bitmap currentBitmap;
    /**
     * Bitmap left fixed beneath a sliding currentBitmap during a backward turn.
     */
    private Bitmap previousBitmap;
    /**
     * 1-based page number, kept between 1 and pageFactory.pageCount by the guards in onTouchEvent
     * and onRelease; it changes only when an animation ends.
     */
    private int currentPage;
    /**
     * Null until the pre-draw callback in setPageFactory accepts an enabled factory; while null,
     * onDraw draws nothing and touches are ignored.
     */
    private BitmapFilter pageFactory;
    // 被拖动的x坐标
    private float offsetX;
    // 准备执行动画的坐标
    private FloatPoint touchPoint;
    // 阴影绘制
    private GradientDrawable shadowDrawable;
    /**
     * Animates the x coordinate of the sliding page's right edge; computeScroll turns it back into
     * offsetX.
     */
    private Scroller scroller;
    // 缓慢滚动效果的毫秒数
    private int scrollDuration;
    // 翻页方向 0：不翻页，1:上一页，2：下一页
    private int flipDirection;

    // 动画状态 0：无动画，1：翻到下一页，2：翻到上一页
    private int animationState;

    public CoverPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    private void initView(Context context) {
        designWidth = 600;//默认宽度
        designHeight = 1000;//默认高度
        currentPage = 1;
        offsetX = 0;
        scrollDuration = 300;
        flipDirection = 2;
        animationState = 0;
        touchPoint = new FloatPoint(-1.0F, -1.0F);
        // 缓慢滚动效果
        scroller = new Scroller(context, new LinearInterpolator());
        // 阴影绘制
        shadowDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{
                0x66000000,
                0,
        });
        // The gradient runs from translucent black on its left to transparent, so the shadow fades
        // away from the sliding page's edge.
        shadowDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
    }
    /**
     * 设置翻页模型
     */
    public void setPageFactory(final BitmapFilter pageFactory) {
        // Waiting for the pre-draw pass means onMeasure has already made currentBitmap at view
        // size before the first page is rendered into it.
        this.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself, so it runs once for each call of setPageFactory.
                CoverPageView.this.getViewTreeObserver().removeOnPreDrawListener(this);

                if (pageFactory.enabled) {
                    CoverPageView.this.pageFactory = pageFactory;
                    CoverPageView.this.pageFactory.applyPreview(CoverPageView.this.currentBitmap, currentPage);
                    CoverPageView.this.postInvalidate();
                }
                return true;
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = MeasureUtils.measure(designHeight, heightMeasureSpec);
        int width = MeasureUtils.measure(designWidth, widthMeasureSpec);
        setMeasuredDimension(width, height);
        viewWidth = width;
        viewHeight = height;

        // The three bitmaps are made at view size, again only when that size changes, and the
        // current page is then rendered anew.
        if (currentBitmap == null || currentBitmap.getWidth() != viewWidth || currentBitmap.getHeight() != viewHeight) {
            movingBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.RGB_565);
            currentBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.RGB_565);
            previousBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.RGB_565);
            if (pageFactory != null) {
                pageFactory.applyPreview(currentBitmap, currentPage);
            }
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageFactory != null) {
            if (touchPoint.x == -1.0F && touchPoint.y == -1.0F) {
                // 不需要执行动画
                drawCurrentPage(canvas);
                animationState = 0;
            } else {
                // Forward turns keep the current page still under the sliding movingBitmap;
                // backward turns slide currentBitmap itself over previousBitmap.
                if (flipDirection == 2){
                    drawCurrentPage(canvas);
                    drawMovingPage(canvas);
                    drawShadow(canvas);
                }else {
                    drawPreviousPage(canvas);
                    drawCurrentPage(canvas);
                    drawShadow(canvas);
                }

            }
        }
    }

    /**
     * 绘制翻起页
     */
    private void drawMovingPage(Canvas canvas) {
        canvas.drawBitmap(movingBitmap, offsetX, 0, null);
    }

    /**
     * 根据当前不同的拖动状态，绘制当前页
     */
    private void drawCurrentPage(Canvas canvas) {
        // 不翻页（0）和下一页一样，当前页停在原位
        if (flipDirection != 1) {
            canvas.drawBitmap(currentBitmap, 0, 0, null);
        } else {
            canvas.drawBitmap(currentBitmap, offsetX, 0, null);
        }
    }
    /**
     * 绘制上一页
     */
    private void drawPreviousPage(Canvas canvas) {
        canvas.drawBitmap(previousBitmap, 0, 0, null);
    }

    /**
     * 绘制阴影
     */
    private void drawShadow(Canvas canvas) {
        // offsetX is zero or negative, so this is the sliding page's right edge; with viewWidth
        // 600 and offsetX -150 the 30-pixel shadow covers x 450 to 480.
        int left = (int) (viewWidth + offsetX);
        shadowDrawable.setBounds(left, 0, left + 30, viewHeight);
        shadowDrawable.draw(canvas);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        float eventX = event.getX();
        float eventY = event.getY();
        // Touches are swallowed while a flip animates, and while there are no pages (before the
        // first pre-draw, or with a disabled factory). animationState is cleared only in onDraw,
        // once resetTouch has restored the (-1, -1) sentinel.
        if (animationState != 0 || pageFactory == null) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = eventX;
                // The thirds use integer division; with viewWidth 600, x up to 200 prepares a
                // backward turn and x above 400 a forward turn.
                if (eventX <= viewWidth / 3) {
                    flipDirection = 1;
                    // currentPage is stepped to the neighbouring page only while rendering and
                    // then restored, so it still names the shown page until the animation ends; on
                    // the first page nothing is rendered and moves are ignored.
                    if (currentPage > 1) {
                        currentPage -= 1;
                        pageFactory.applyPreview(currentBitmap, currentPage);
                        pageFactory.applyFinal(previousBitmap, currentPage);
                        currentPage += 1;
                    }
                } else if (eventX > viewWidth * 2 / 3) {
                    flipDirection = 2;
                    if (currentPage < pageFactory.pageCount) {
                        currentPage += 1;
                        pageFactory.apply(movingBitmap, currentPage);
                        pageFactory.applyPreview(currentBitmap, currentPage);
                        currentPage -= 1;
                    }

                } else if (eventX > viewWidth / 3 && eventX < viewWidth * 2 / 3) {
                    // With direction 0 neither moves nor release do anything.
                    flipDirection = 0;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (flipDirection == 1) {
                    if (currentPage > 1) {
                        dragTo(eventX, eventY);
                    }
                } else if (flipDirection == 2) {
                    if (currentPage < pageFactory.pageCount) {
                        dragTo(eventX, eventY);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                onRelease();
                break;
            default:
                break;
        }
        return true;
    }
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            float x = scroller.getCurrX();
            float y = scroller.getCurrY();
            // A scroller x of 450 in a 600-wide view gives offsetX -150.
            offsetX = -(viewWidth - x);// 将x坐标转换为bitmap的右下角为基准点
            // The page number then moves one step, and resetTouch restores the sentinel so the
            // next onDraw shows the still page and clears animationState.
            if (scroller.getFinalX() == x && scroller.getFinalY() == y) {
                // 滚动结束
                if (flipDirection == 2) {
                    currentPage += 1;
                } else if (flipDirection == 1) {
                    currentPage -= 1;
                }
                resetTouch();
            }
            postInvalidate();
        }
    }
    /**
     * 记录触摸点并根据拖动距离计算页面偏移
     */
    private void dragTo(float x, float y) {
        touchPoint.x = x;
        touchPoint.y = y;
        // A forward drag starts with the page in place, a backward drag with the page one width
        // off to the left; viewWidth 600, downX 100 and x 400 give 400 - 100 - 600 = -300.
        // Positive values are clamped so the page never rests right of its place.
        if (flipDirection == 2) {
            offsetX = (touchPoint.x - downX);
        } else if (flipDirection == 1) {
            offsetX = (touchPoint.x - downX - viewWidth);
        }
        if (offsetX > 0) {
            offsetX = 0;
        }
        postInvalidate();
    }
    /**
     * 执行释放操作
     */
    private void onRelease() {
        // With no neighbouring page nothing is animated, and since no drag was recorded the view
        // stays still.
        switch (flipDirection) {
            case 2:
                if (currentPage < pageFactory.pageCount) {
                    animateFlipForward();
                }
                break;
            case 1:
                if (currentPage > 1) {
                    animateFlipBack();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 设置缓慢滚动的动画效果
     */
    private void animateFlipForward() {
        animationState = 1;
        // The right edge runs from viewWidth + offsetX down to 0, taking the moving page fully off
        // screen; duration scales with the distance left, so viewWidth 600 and offsetX -150 give
        // start 450, dx -450 and 300 * 0.75 = 225 ms.
        int dx = (int) -(viewWidth + offsetX);// dx 水平滚动的距离，负值会使滚动向左滚动
        int dy = (int) touchPoint.y;// dy 垂直滚动的距离，负值会使滚动向上滚动
        int duration = (int) (scrollDuration * (offsetX / viewWidth + 1));// duration 持续时间，毫秒为单位
        scroller.startScroll((int) (viewWidth + offsetX), (int) touchPoint.y, dx, dy, duration);
        // The redraw runs computeScroll, which drives the animation from here on.
        postInvalidate();
    }

    private void animateFlipBack() {
        animationState = 2;
        // The right edge runs from viewWidth + offsetX up to viewWidth, bringing offsetX back to
        // 0; viewWidth 600 and offsetX -300 give start 300, dx 300 and 300 * 0.5 = 150 ms.
        int dx = (int) -offsetX;// dx 水平滚动的距离，负值会使滚动向左滚动
        int dy = (int) touchPoint.y;// dy 垂直滚动的距离，负值会使滚动向上滚动
        int duration = (int) (scrollDuration * (-offsetX / viewWidth));// duration 持续时间，毫秒为单位
        scroller.startScroll((int) (viewWidth + offsetX), (int) touchPoint.y, dx, dy,
                duration);
        postInvalidate();
    }

    /**
     * Restores the values that onDraw reads as a still page.
     */
    private void resetTouch() {
        offsetX = 0;
        touchPoint.x = -1.0F;
        touchPoint.y = -1.0F;
    }
}
