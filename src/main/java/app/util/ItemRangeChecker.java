/*
 * Holds a first index and a count, and tests membership in that half-open range.
 */
package app.util;

/**
 * The range of wheel item numbers currently laid out: first, first+1, ..., first+count-1.
 */
public class ItemRangeChecker {
    private final int first;
    private final int count;

    public ItemRangeChecker(int first, int count) {
        this.first = first;
        this.count = count;
    }

    public boolean isInRange(int index) {
        // For example, first 3 and count 4 accept 3 to 6 and reject 7.
        return index >= first && index < first + count;
    }
}
