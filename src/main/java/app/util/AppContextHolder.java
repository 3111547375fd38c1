/*
 * Static access to BaseApplication's context, used by DbHelper and ImagePicker.saveToFile when no
 * Context is passed in.
 */
package app.util;

import android.content.Context;

import com.lannevel.box.BaseApplication;

/**
 * Hands out the application context to code that has no Context of its own.
 */
public class AppContextHolder {

    public static Context getContext() {
        return BaseApplication.getContext();
    }
}
