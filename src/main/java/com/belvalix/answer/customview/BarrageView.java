/*
 * Keeps a repeating main-thread task, showNext, that runs every INTERVAL while running is true.
 * Each run launches one row view: the oldest pending withdrawal event if any, else the next
 * question message in a loop. launch inflates the row, puts it in the next of ROW_COUNT rows,
 * starts it just past the right edge and animates it off the left in DURATION ms, then removes it.
 * startBarrage and stopBarrage start and stop the task; detaching from the window stops it as
 * well.
 */
package com.belvalix.answer.customview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannevel.box.R;
import com.lannevel.box.message.BarrageMessageEvent;
import com.belvalix.answer.home.answer.entity.QuestionEntity;

import app.util.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The answer page's barrage: while running, one message every INTERVAL ms slides from the right
 * edge to the left across one of ROW_COUNT rows (row layout barrage_view2). The messages of the
 * current question are shown in turn, over and over; a message added with addBarrage (a user's
 * own withdrawal) is shown next, once.
 */
public class BarrageView extends RelativeLayout {

    private static final int ROW_COUNT = 3;
    private static final long INTERVAL = 2500L;
    private static final long DURATION = 8000L;

    private final List<QuestionEntity.ScrollMsgListBean> messages = new ArrayList<>();
    private final LinkedList<BarrageMessageEvent> pendingEvents = new LinkedList<>();
    /**
     * Both posting and the listeners run on the main thread, so the lists and indexes are only
     * touched from that thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running = false;
    private int nextIndex = 0;
    private int nextRow = 0;

    /**
     * Each run reposts itself, which keeps one message every 2500 ms going until stopped. With an
     * 8000 ms flight, about three or four rows are in the air at once.
     */
    private final Runnable showNext = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            if (!pendingEvents.isEmpty()) {
                BarrageMessageEvent event = pendingEvents.removeFirst();
                launch(event.avatar, event.nickName, "刚刚提现了" + event.cashNum + "元");
            } else if (!messages.isEmpty()) {
                // The index wraps before the read, so with 3 messages the order is 0, 1, 2, 0, 1
                // and so on. An index left past the end after the list changes also goes back to
                // 0.
                if (nextIndex >= messages.size()) {
                    nextIndex = 0;
                }
                QuestionEntity.ScrollMsgListBean bean = messages.get(nextIndex++);
                launch(bean.getHead(), bean.getMsg(), null);
            }
            // The task reposts even when both lists are empty, so messages set later start showing
            // without another start call.
            handler.postDelayed(this, INTERVAL);
        }
    };

    public BarrageView(Context context) {
        this(context, null);
    }

    public BarrageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarrageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Replaces the messages shown in turn (those of the current question).
     */
    public void setBarrageList(List<QuestionEntity.ScrollMsgListBean> list) {
        messages.clear();
        if (list != null) {
            messages.addAll(list);
        }
        // The cycle starts again from the first message of the new list.
        nextIndex = 0;
    }

    /**
     * Shows this message next (it goes before the question's messages), once.
     */
    public void addBarrage(BarrageMessageEvent event) {
        if (event == null) {
            return;
        }
        pendingEvents.add(event);
        if (running) {
            // Removing the queued run first means only one chain of showNext exists. The event
            // shows at once, and the 2500 ms spacing is counted again from it.
            handler.removeCallbacks(showNext);
            handler.post(showNext);
        }
    }

    public boolean isRunning() {
        return running;
    }

    public void startBarrage() {
        if (running) {
            return;
        }
        running = true;
        // The running guard above plus this removal keep a second start from doubling the posting
        // rate.
        handler.removeCallbacks(showNext);
        handler.post(showNext);
    }

    /**
     * Stops sending messages and clears the ones on the way.
     */
    public void stopBarrage() {
        running = false;
        handler.removeCallbacks(showNext);
        // The children are copied first because cancelling an animation ends it, and its end
        // listener removes the view. Doing that while walking getChildAt would shift the indexes.
        List<View> flying = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            flying.add(getChildAt(i));
        }
        removeAllViews();
        for (View view : flying) {
            view.animate().cancel();
        }
    }

    public void start() {
        startBarrage();
    }

    public void stop() {
        stopBarrage();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Once detached, the view stops; after it is attached again, startBarrage has to be called
        // to resume.
        handler.removeCallbacks(showNext);
        running = false;
    }

    private void launch(String head, String name, String info) {
        // A fresh row view is inflated for every message, with no recycling; the end listener
        // below is what removes it.
        final View view = inflate(getContext(), R.layout.barrage_view2, null);
        ImageView headImage = (ImageView) view.findViewById(R.id.img_icon);
        TextView nameText = (TextView) view.findViewById(R.id.tv_name);
        ImageView iconImage = (ImageView) view.findViewById(R.id.iv_icon);
        TextView infoText = (TextView) view.findViewById(R.id.tv_info);
        ImageLoaderUtil.loadImageWithBorder(headImage, head, R.drawable.avatar_default, "#ffffff");
        // Names may carry HTML, so they are rendered; a null name shows as empty text.
        nameText.setText(name == null ? "" : Html.fromHtml(name));
        iconImage.setVisibility(View.GONE);
        if (TextUtils.isEmpty(info)) {
            infoText.setVisibility(View.GONE);
        } else {
            infoText.setText(info);
        }

        // The row is measured unbounded, before it is attached, so its own width and height are
        // known for the row height and the end position.
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // With a 300 px tall barrage each row is 100 px. Before layout, when the height is 0, the
        // row's own height is used instead.
        int rowHeight = getHeight() > 0 ? getHeight() / ROW_COUNT : view.getMeasuredHeight();
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = rowHeight * nextRow;
        // Rows are used in turn, 0, 1, 2, 0, so with 100 px rows the top margins are 0, 100 and
        // 200.
        nextRow = (nextRow + 1) % ROW_COUNT;
        view.setLayoutParams(params);
        // Before layout the screen width is used as the start offset, so the row still begins off
        // the right edge.
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        view.setTranslationX(width);
        addView(view);
        // The move from the full width to minus the row's width takes the row from just past the
        // right edge to just past the left, at a constant speed.
        view.animate()
                .translationX(-view.getMeasuredWidth())
                .setDuration(DURATION)
                .setInterpolator(new LinearInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Each finished row is removed, so the layout holds only the rows still in
                        // flight.
                        removeView(view);
                    }
                })
                .start();
    }
}
