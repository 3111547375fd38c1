/*
 * Runs a repeating upload timer on the main looper. schedule sets the interval, cancels any
 * pending tick from this thread's handler, and posts message 1 with this scheduler attached. Each
 * time the message is handled, the handler calls the owner's flush, recomputes the delay and posts
 * the message again, so the chain repeats until cancel removes it.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.Time;

import com.lannevel.stat.boxtracker.constants.StaticsConfig;

public class UploadScheduler {
    public static final boolean debug = StaticsConfig.DEBUG;
    /**
     * Each thread gets its own Handler, and every one of them is bound to the main looper. cancel
     * only removes messages sent through the same thread's handler, so schedule and cancel must be
     * called from one thread.
     */
    private static final ThreadLocal<Handler> handlerHolder = new ThreadLocal<Handler>() {
        @Override
        protected Handler initialValue() {
            return createHandler();
        }

        protected Handler createHandler() {
            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // The scheduler travels in msg.obj, so one handler can drive whichever
                    // scheduler posted the message.
                    if (msg.what == 1) {
                        UploadScheduler scheduler = (UploadScheduler) msg.obj;
                        if (scheduler != null) {
                            scheduler.onTick();
                            // The order is upload, then recompute the delay, then post the next
                            // tick.
                            scheduler.adjustDelay();
                            scheduler.sendDelayed();
                        }
                    }
                }
            };
            return handler;
        }
    };
    private long delay;
    private long interval;
    private DefaultTracker owner;

    public UploadScheduler(DefaultTracker tracker) {
        this.owner = tracker;
    }

    /**
     * The interval is kept as the base delay that adjustDelay returns to.
     */
    public void schedule(long interval) {
        this.delay = interval;
        this.interval = interval;
        adjustDelay();
        // removeMessages(1) clears every what=1 message on this thread's handler, including those
        // posted by other schedulers on the same thread, so only one chain remains.
        cancel();
        sendDelayed();
    }

    public void cancel() {
        handlerHolder.get().removeMessages(1);
    }

    private void sendDelayed() {
        Message msg = handlerHolder.get().obtainMessage(1, this);
        handlerHolder.get().sendMessageDelayed(msg, this.delay);
    }

    public void onTick() {
        this.owner.flush();
    }

    /**
     * Uses the device's local clock. In the 23:00 hour the delay becomes min(delay, (61 - minute)
     * minutes). For example, at 23:50 that is 660000 ms, so a 30000 ms delay stays unchanged,
     * while a longer delay would be cut to 11 minutes.
     */
    private void adjustDelay() {
        Time time = new Time();
        time.setToNow();
        int hour = time.hour;
        int minutes = time.minute;
        if (hour == 23) {
            // in the last hour of the day, fire no later than just after midnight
            long d = 60000 * (61 - minutes);
            if (d < this.delay) {
                this.delay = d;
            }
            return;
        }
        long current = this.delay;
        long base = this.interval;
        // Outside that hour, any shortened delay goes back to the base interval.
        if (current != base) {
            this.delay = base;
        }
    }
}
