/*
 * Converts dp to whole pixels using the screen density.
 */
package com.draravex.o2o.util;

import android.content.Context;

public class DimenUtils {

    private DimenUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds non-negative results to the nearest pixel: 3dp at
        // density 1.5 gives 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
