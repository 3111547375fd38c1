/*
 * Converts dp and sp to whole pixels by scaling with the display density, and gives the screen
 * size in dp. The alias methods all route to dp2px or sp2px.
 */
package app.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * dp/sp to pixel conversion and screen size, from the context's display metrics.
 * The code calls the same conversion under several names.
 */
public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 is 27.5 + 0.5, giving 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int toPixels(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int toPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int sp2px(Context context, float sp) {
        // scaledDensity includes the user's font size setting, so sp values grow with it.
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int spToPx(Context context, float sp) {
        return sp2px(context, sp);
    }

    /** {width, height} of the screen in dp. */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The cast truncates: 1080 px at density 2.75 is 392.7, which gives 392 dp.
        return new int[]{(int) (metrics.widthPixels / metrics.density), (int) (metrics.heightPixels / metrics.density)};
    }
}
