/*
 * Handler that forwards each non-null message to a listener held only through a weak reference, so
 * the handler does not keep it reachable; once it is collected, messages are dropped.
 */
package app.util;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class SafeHandler extends Handler {

    private WeakReference<MessageListener> listenerRef;

    public SafeHandler(MessageListener listener) {
        listenerRef = new WeakReference<MessageListener>(listener);
    }

    @Override
    public void handleMessage(Message msg) {
        MessageListener listener = listenerRef.get();
        if (listener != null && msg != null) {
            listener.handleMsg(msg);
        }

    }

    public interface MessageListener {
        void handleMsg(Message msg);
    }
}
