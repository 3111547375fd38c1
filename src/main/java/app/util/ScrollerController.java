/*
 * Converts touch drags and flings into vertical distances for a ScrollListener, then runs a
 * follow-up justify phase. Drags report each ACTION_MOVE delta directly. Flings and startScroll
 * animate a Scroller that a Handler polls, re-posting the same message until the Scroller ends.
 * Ending the MSG_SCROLL phase calls onFinished and starts MSG_JUSTIFY, whose end calls onEnd.
 * isScrolling pairs onStart with onEnd across these phases.
 */
package app.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 滚轮的滚动控制器
 */
public class ScrollerController {
    //上一次滚动Y轴位置
    private int lastScrollY;
    //最后一次Y轴触摸
    private float lastTouchY;
    //滚动监听器
    private ScrollListener listener;
    //上下文
    private Context context;
    //是否正在滚动
    private boolean isScrolling;
    //滚动器
    private Scroller scroller;

    //手势监听器
    private GestureDetector gestureDetector;
    /**
     * Returns true but moves nothing; drag distances come from ACTION_MOVE in onTouchEvent.
     */
    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return true;
        }

        // The fling starts at 0 with the negated velocity and near-int bounds, so it is
        // effectively unlimited. The polling handler then delivers its deltas.
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            lastScrollY = 0;
            final int maxY = 0x7FFFFFFF;
            final int minY = -maxY;
            scroller.fling(0, lastScrollY, 0, (int) (-velocityY), 0, 0, minY, maxY);
            scheduleMessage(MSG_SCROLL);
            return true;
        }
    };

    // Messages消息处理
    private final int MSG_SCROLL = 0;//滚动
    private final int MSG_JUSTIFY = 1;//滚动结束后的校正阶段

    /**
     * Scrolling listener interface
     */
    public interface ScrollListener {
        void onStart();

        void onScroll2(int distance);

        void onFinished();

        void onEnd();
    }

    /**
     * Constructor
     *
     * @param context  the current context
     * @param listener the scrolling listener
     */
    public ScrollerController(Context context, ScrollListener listener) {
        // The field initializers create a Handler bound to the calling thread's Looper, so
        // construction must happen on a thread that has one.
        gestureDetector = new GestureDetector(context, gestureListener);
        gestureDetector.setIsLongpressEnabled(false);

        scroller = new Scroller(context);

        this.listener = listener;
        this.context = context;
    }

    /**
     * 设置插值器
     *
     * @param interpolator the interpolator
     */
    public void setInterpolator(Interpolator interpolator) {
        scroller.forceFinished(true);
        scroller = new Scroller(context, interpolator);
    }

    /**
     * 开始滚动指定距离
     *
     * @param itemHeight scrolling distance
     * @param time       scrolling duration in milliseconds, 0 for default
     */
    public void startScroll(int itemHeight, int time) {
        scroller.forceFinished(true);
        lastScrollY = 0;

        final int offset = itemHeight;
        // A time of 0 means 400 ms. For example, startScroll(120, 0) moves currY from 0 to 120;
        // since the handler passes lastScrollY - currY, the listener receives deltas totalling
        // -120.
        final int duration = time != 0 ? time : 400;

        scroller.startScroll(0, 0, 0, offset, duration);
        scheduleMessage(MSG_SCROLL);

        notifyStart();
    }

    /**
     * 停止滚动
     */
    public void stopScroll() {
        scroller.forceFinished(true);
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                scroller.forceFinished(true);
                cancelMessages();
                break;

            case MotionEvent.ACTION_MOVE:
                // Truncated to whole pixels. lastTouchY only advances when a move of at least one
                // pixel is reported, so sub-pixel motion accumulates.
                int distance = (int) (event.getY() - lastTouchY);
                if (distance != 0) {
                    notifyStart();
                    listener.onScroll2(distance);
                    lastTouchY = event.getY();
                }
                break;
        }

        // An ACTION_UP that the detector does not consume, such as a release without a fling, ends
        // the scroll phase at once. A fling finishes later through the handler.
        if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
            notifyFinished();
        }

        return true;
    }

    /**
     * 处理消息
     */
    private Handler scrollHandler = new Handler() {
        public void handleMessage(Message msg) {
            scroller.computeScrollOffset();
            int currY = scroller.getCurrY();
            int delta = lastScrollY - currY;
            lastScrollY = currY;
            if (delta != 0) {
                listener.onScroll2(delta);
            }

            // 接近终点时强制结束滚动
            boolean scrollingFinished = Math.abs(currY - scroller.getFinalY()) < 1;
            if (scrollingFinished) {
                final int yFinal = scroller.getFinalY();
                scroller.forceFinished(true);
            }
            // Keeps polling by re-posting the same message type until the Scroller ends. That type
            // then decides whether the scroll phase or the justify phase ends.
            if (!scroller.isFinished()) {
                scrollHandler.sendEmptyMessage(msg.what);
            } else if (msg.what == MSG_SCROLL) {
                notifyFinished();
            } else {
                notifyEnd();
            }
        }
    };

    private void scheduleMessage(int message) {
        cancelMessages();
        scrollHandler.sendEmptyMessage(message);
    }

    private void cancelMessages() {
        scrollHandler.removeMessages(MSG_SCROLL);
        scrollHandler.removeMessages(MSG_JUSTIFY);
    }

    private void notifyFinished() {
        listener.onFinished();
        // Runs after onFinished. If the listener starts a scroll inside onFinished, the MSG_SCROLL
        // that startScroll posts is cancelled here, and the animation runs under MSG_JUSTIFY. Its
        // completion then calls notifyEnd rather than onFinished again.
        scheduleMessage(MSG_JUSTIFY);
    }

    private void notifyStart() {
        if (!isScrolling) {
            isScrolling = true;
            listener.onStart();
        }
    }

    void notifyEnd() {
        if (isScrolling) {
            listener.onEnd();
            isScrolling = false;
        }
    }
}
