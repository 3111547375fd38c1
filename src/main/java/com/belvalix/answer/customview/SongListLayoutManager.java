/*
 * Lets callers switch list scrolling off. While the flag is false, both scroll checks report no
 * scrolling, so the RecyclerView ignores drags and scroll requests in either direction.
 */
package com.belvalix.answer.customview;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Linear layout manager of the song list whose scrolling can be switched off (edit mode).
 */
public class SongListLayoutManager extends LinearLayoutManager {

    private boolean scrollEnabled = true;

    public SongListLayoutManager(Context context) {
        super(context);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public boolean canScrollVertically() {
        // Scrolling still needs the base class to allow it for the orientation; the flag can only
        // turn it off, never on.
        return scrollEnabled && super.canScrollVertically();
    }

    @Override
    public boolean canScrollHorizontally() {
        return scrollEnabled && super.canScrollHorizontally();
    }
}
