/*
 * Wraps a task in an unstarted thread with the given name. Once started, the thread first drops
 * its own priority to background and then runs the task.
 */
package app.util;

import android.os.Process;

/**
 * Makes named threads that run at background priority, so work started on them doesn't compete
 * with the UI thread. The caller starts the thread.
 */
public class PriorityThreadFactory {

    public static Thread createThread(String name, final Runnable runnable) {
        return new Thread(new Runnable() {
            @Override
            public void run() {
                // This runs inside run() and not in createThread, because
                // Process.setThreadPriority(int) changes the priority of the calling thread, which
                // here is the new thread itself.
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                runnable.run();
            }
        }, name);
    }
}
