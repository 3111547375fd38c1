/*
 * Returns the application context held by BaseApplication, the same one AppContextHolder gives.
 */
package app.util;

import android.content.Context;

import com.lannevel.box.BaseApplication;

/**
 * The application context, for helpers such as PrefsUtils.
 */
public class AppContext {

    public static Context get() {
        return BaseApplication.getContext();
    }
}
