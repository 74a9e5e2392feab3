/*
 * Converts dp values to pixels using the display density of the context's resources.
 */
package com.vivo.unionsdk.utils;

import android.content.Context;

public class DisplayUtil {

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int dpToPx(Context context, float dpValue) {
        // Adding 0.5 before truncation rounds to nearest for positive values: 10dp at density 2.75
        // is 27.5, which becomes 28.
        return (int) ((getDensity(context) * dpValue) + 0.5f);
    }
}
