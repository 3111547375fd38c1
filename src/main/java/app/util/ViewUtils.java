/*
 * Gives one background setter that does nothing for a null view and only logs, instead of
 * throwing, when setting the resource fails.
 */
package app.util;

import android.view.View;

public class ViewUtils {

    /**
     * Sets the background, ignoring a null view or a drawable that can't be loaded.
     */
    public static void setBackgroundResourceSafely(View view, int drawableRes) {
        if (view == null) {
            return;
        }
        try {
            view.setBackgroundResource(drawableRes);
        } catch (Exception e) {
            Logger2.log("ViewUtils", "setBackgroundResource failed: " + e.getMessage());
        }
    }
}
