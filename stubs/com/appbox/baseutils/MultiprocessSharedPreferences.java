// Stand-in for the maker's utility library com.appbox.baseutils (not published): shared preferences opener (one process here, so the context's own).
package com.appbox.baseutils;

import android.content.Context;
import android.content.SharedPreferences;

public final class MultiprocessSharedPreferences {

    private MultiprocessSharedPreferences() {
    }

    /** The preferences file {@code name} opened with {@code mode}. */
    public static SharedPreferences a(Context context, String name, int mode) {
        return context.getSharedPreferences(name, mode);
    }
}
