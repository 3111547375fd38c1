/*
 * Interface for a single cancel operation on work still pending.
 */
package app.util;

/**
 * A piece of pending work that its owner can call off.
 */
public interface CancelableTask {

    void cancel();
}
