/*
 * A singleton that runs tasks on the executor from ThreadPool; DefaultTracker.upload submits its
 * database and report work here.
 */
package app.util;

import java.util.concurrent.Executor;

public class TaskExecutor {
    private static final TaskExecutor INSTANCE = new TaskExecutor();

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        getExecutor().execute(task);
    }

    public Executor getExecutor() {
        // The executor is looked up on each call rather than kept in a field.
        return ThreadPool.getInstance().getExecutor();
    }
}
