package com.solterix.rds.library.util;

import android.content.Context;
import android.util.TypedValue;

/**
 * Sizes on the screen.
 */
public class LayoutUtil {

    /** The scale-independent size in pixels. */
    public static int spToPx(float sp, Context context) {
        // Follows the user's font scale, rounded: 14sp at density 1.5 and font scale 1.0 gives
        // 21px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics()));
    }
}
